/*
 * Base class for the module's dialogs. It applies a custom style without a title and makes the
 * dialog non-cancelable. It then gives the content view a themed background and passes that view
 * to a light/dark theme helper that it looks up by reflection. Subclasses supply the content in
 * onCreateView.
 */
package com.netease.epay.brick.stface.k;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.brick.stface.DrawableRes;
import com.netease.epay.brick.stface.StyleRes;

import java.lang.reflect.Method;

public class ThemedDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleRes.epaystface_dialog);
        // Back presses and outside taps do not close the dialog, so each subclass dismisses it
        // from its own button handler.
        setCancelable(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getResources().getDrawable(DrawableRes.epaystface_bg_dialog));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(DrawableRes.epaystface_bg_dialog));
        }
        view.setContentDescription("epaysdk_alert_bg|GradientDrawable");
        applyLightOrDarkMode(view);
    }

    /**
     * Invokes the static setLightOrDarkMode(Context, View) on the helper class when it is on the
     * classpath. If the class or method is absent, or the call throws, the exception is printed
     * and the view keeps its default look.
     */
    private void applyLightOrDarkMode(View rootView) {
        try {
            Class clazz = Class.forName("com.netease.epay.sdk.base.theme.LightDarkSupport");
            if(clazz!=null){
                Method method = clazz.getMethod("setLightOrDarkMode", Context.class, View.class);
                if(method!=null){
                    method.invoke(clazz,getContext(),rootView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
