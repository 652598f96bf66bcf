/*
 * Shows a non-cancelable dialog with an optional title, two buttons and three tip texts, and
 * reports which button was pressed through a ChoiceListener. newInstance stores the listener in a
 * static field and the title in the arguments. onCreateView takes the button captions from the
 * listener and tints the tips through a theme helper that it loads by reflection. onClick
 * dismisses the dialog, calls leftClick or rightClick, and then drops the listener.
 */
package com.netease.epay.brick.stface.k;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes;
import com.netease.epay.brick.stface.StringRes;

import java.lang.reflect.Method;

public class TwoButtonDialogFragment extends ThemedDialogFragment implements View.OnClickListener
{
    /**
     * Static and shared by every instance, so creating another dialog replaces the listener of one
     * that is already showing.
     */
    private static ChoiceListener listener;

    public static TwoButtonDialogFragment newInstance(String title, ChoiceListener callback)
    {
        TwoButtonDialogFragment dialogFragment = new TwoButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        listener = callback;
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onClick(View v)
    {
        dismissAllowingStateLoss();
        // Any click that is not on the left button, meaning the right button, counts as a right
        // click.
        if (v.getId() == IdRes.btn_twobtnmsg_dialog_left)
        {
            if(listener !=null){
                listener.leftClick();
            }
        }
        else
        {
            if(listener !=null){
                listener.rightClick();;
            }
        }
        // Cleared after each click so the listener is called at most once per newInstance.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.epaystface_frag_retry, null);

        Bundle args = getArguments();
        String title = null;
        if(args!=null){
            title = args.getString("title");
        }
        // Without a title, the layout's own title text is kept.
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = (TextView) view.findViewById(IdRes.tvTitle);
            titleText.setText(title);
        }

        Button btnLeft = (Button) view.findViewById(IdRes.btn_twobtnmsg_dialog_left);
        Button btnRight = (Button) view.findViewById(IdRes.btn_twobtnmsg_dialog_right);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        TextView textView1 = view.findViewById(IdRes.tvLightTip);
        TextView textView2 = view.findViewById(IdRes.tvDirectionTip);
        TextView textView3 = view.findViewById(IdRes.tvSlowTip);

        // When the helper class exists, handleSuffixTint applies the primary color to each of the
        // three tip texts. Any reflection failure is printed and leaves the tips untinted.
        try {
            int color = getResources().getColor(com.netease.epay.brick.stface.ColorRes.epaysdk_high_primary);
            Class clazz = Class.forName("com.netease.epay.sdk.base.theme.LightDarkSupport");
            if(clazz!=null){
                Method method = clazz.getMethod("handleSuffixTint", View.class,int.class);
                if(method!=null){
                   method.invoke(clazz,textView1,color);
                    method.invoke(clazz,textView2,color);
                    method.invoke(clazz,textView3,color);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Captions are read once, when the view is created. With no listener, the buttons fall
        // back to the default cancel and confirm strings.
        if (listener != null)
        {
            btnLeft.setText(listener.getLeft());
            btnRight.setText(listener.getRight());
        } else
        {
            btnLeft.setText(StringRes.epaystface_cancel);
            btnRight.setText(StringRes.epaystface_confirm);
        }

        return view;
    }

    public interface ChoiceListener
    {
        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }
}
