/*
 * Shows an order's product name and discounted price together with the sign method that will pay
 * for it. bindContent fills the order part from data when the page is built. showSignedState and
 * showUnsignedState then set the title, state text and switch-method frame for the signed and
 * unsigned cases. showSignMethod and showSignedState each replace the confirm button's click
 * listener. Whichever of them ran last decides whether confirm calls onConfirmPay with a method or
 * onConfirmSignedPay with an existing signed option.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class SignPayPage extends BaseLoginPage<OrderInit, SignPayPage.SignPayListener> {
    public interface SignPayListener extends LoginPageCallback {
        void loadIcon(ImageView view, String account, int signMethod, int sizeInPx);

        void onSwitchMethod();

        void onConfirmPay(SignMethods.SignMethod method);

        void onConfirmSignedPay(OrderSigns.SignOption signed);
    }

    public SignPayPage(Activity activity, OrderInit data, SignPayListener listener) {
        super(activity, data, listener, R.layout.netease_mpay__sign_pay);
    }

    @Override
    void bindContent() {
        setBarsVisible(false);

        ImageView icon = (ImageView) activity.findViewById(R.id.netease_mpay__game_icon);
        // The app's own icon comes from its application info. Any exception while loading it hides
        // the icon view instead of failing the whole bind.
        try {
            icon.setImageDrawable(UiUtils.getDrawableCompat(activity.getResources(), activity.getApplicationInfo().icon));
            icon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            icon.setVisibility(View.GONE);
        }

        TextView product = (TextView) activity.findViewById(R.id.netease_mpay__sign_pay_product);
        product.setText(data.productName);

        TextView price = (TextView) activity.findViewById(R.id.netease_mpay__sign_pay_price);
        // The currency unit string and the price are concatenated with no separator between them.
        price.setText(activity.getString(R.string.netease_mpay__price_unit_rmb) + data.discountedPrice);
    }

    public void showSignMethod(final SignMethods.SignMethod method) {
        // A null method leaves the previous channel name, icon and confirm action as they were.
        if (null == method) {
            return;
        }

        TextView text = (TextView) activity.findViewById(R.id.netease_mpay__channel_name);
        text.setText(method.iconUrl);
        ImageView icon = (ImageView) activity.findViewById(R.id.netease_mpay__channel_icon);
        // The fallback icon resource is derived from the method id, and the icon is sized at the
        // ic_15 dimension in pixels.
        listener.loadIcon(icon, method.subtitle, SignMethods.SignMethod.getIconRes(method.id), activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_15));
        activity.findViewById(R.id.netease_mpay__confirm_pay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onConfirmPay(method);
                }
            }
        }.build());
    }

    /**
     * signed must be non-null, because its title is read right away. The enter arrow is hidden and
     * the frame's click listener cleared, so the switch-method frame does nothing while a signed
     * option is shown.
     */
    public void showSignedState(final OrderSigns.SignOption signed) {
        TextView title = (TextView) activity.findViewById(R.id.netease_mpay__title);
        title.setText(R.string.netease_mpay__signed_pay);
        TextView state = (TextView) activity.findViewById(R.id.netease_mpay__sign_state_text);
        state.setText(R.string.netease_mpay__signed);
        TextView description = (TextView) activity.findViewById(R.id.netease_mpay__sign_pay_description);
        description.setText(activity.getString(R.string.netease_mpay__signed_pay_description, signed.title));

        View enter = activity.findViewById(R.id.netease_mpay__channel_enter);
        enter.setVisibility(View.GONE);
        View frame = activity.findViewById(R.id.netease_mpay__sign_switch_method_frame);
        frame.setOnClickListener(null);
        TextView name = (TextView) activity.findViewById(R.id.netease_mpay__channel_name);
        name.setText(signed.title);
        ImageView icon = (ImageView) activity.findViewById(R.id.netease_mpay__channel_icon);
        // Here the fallback icon comes from the option's type, not from a method id as in
        // showSignMethod.
        listener.loadIcon(icon, signed.iconUrl, SignMethods.SignMethod.getFallbackIconRes(signed.type), activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_15));
        activity.findViewById(R.id.netease_mpay__confirm_pay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != listener) {
                    listener.onConfirmSignedPay(signed);
                }
            }
        }.build());
    }

    /**
     * The frame is clickable only when hasExtraMethods is true.
     */
    public void showUnsignedState(boolean hasExtraMethods) {
        TextView title = (TextView) activity.findViewById(R.id.netease_mpay__title);
        title.setText(R.string.netease_mpay__sign_and_pay);
        TextView state = (TextView) activity.findViewById(R.id.netease_mpay__sign_state_text);
        state.setText(R.string.netease_mpay__sign_method);
        TextView description = (TextView) activity.findViewById(R.id.netease_mpay__sign_pay_description);
        description.setText(activity.getString(R.string.netease_mpay__not_sign_pay_description));

        View frame = activity.findViewById(R.id.netease_mpay__sign_switch_method_frame);
        View enter = activity.findViewById(R.id.netease_mpay__channel_enter);
        SafeClickListener clickListener = null;
        if (hasExtraMethods) {
            enter.setVisibility(View.VISIBLE);
            clickListener = new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    if (null != listener) {
                        listener.onSwitchMethod();
                    }
                }
            }.build();
        } else {
            enter.setVisibility(View.GONE);
        }
        // When there are no extra methods, clickListener is still null here. Passing null removes
        // any listener left from an earlier call, so the frame becomes inert.
        frame.setOnClickListener(clickListener);
    }
}
