/*
 * Two Robolectric tests each inflate a layout with DataBindingUtil and no parent, set a variable,
 * run executePendingBindings and check that the value reached its view.
 */
package com.netease.plus.databinding;

import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.netease.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Inflates bindings through DataBindingUtil as the screens do: the app's mapper is found, the
 * included action bar and the tagged and id views are mapped, and variables reach the views.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingInflateTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void includedActionBarTakesTheSubtitle() {
        // The result is assigned to ContainerFragmentBinding, so any other generated class for
        // this layout fails with ClassCastException.
        ContainerFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_security, null, false);
        assertNotNull(binding.actionBarBinding);
        binding.setSubtitle("Security");
        // Applies the subtitle at once; otherwise it waits for the next frame and the title check
        // would run too early.
        binding.executePendingBindings();
        assertEquals("Security", binding.actionBarBinding.mainTitle.getText().toString());
        assertTrue(binding.getRoot().findViewById(R.id.fragment) != null);
    }

    @Test
    public void taggedViewShowsTheVariable() {
        FragmentFirstBindPhoneBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_first_bind_phone, null, false);
        binding.setPhone("138****0000");
        binding.executePendingBindings();
        // Found by position as the root's first child, so moving that view in the layout breaks
        // this check.
        TextView phone = (TextView) ((android.view.ViewGroup) binding.getRoot()).getChildAt(0);
        assertEquals("138****0000", phone.getText().toString());
        assertNotNull(binding.bindThisButton);
        assertNotNull(binding.bindOtherButton);
    }
}
