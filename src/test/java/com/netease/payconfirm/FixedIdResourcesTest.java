package com.netease.payconfirm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FixedIdResourcesTest {

    @Test
    public void handWrittenRIdsResolveToTheirStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Confirm", context.getString(R.string.netease_push_manage__ok));
        assertEquals("Cancel", context.getString(R.string.netease_push_manage__cancel));
        assertEquals("netease_push_manage__server_error",
                context.getResources().getResourceEntryName(R.string.netease_push_manage__server_error));
    }
}
