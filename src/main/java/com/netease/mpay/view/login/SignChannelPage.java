/*
 * Lists the sign channels from a sign-info result, with signed options first and then the methods
 * whose type is not already among them. bindSignData refills the page's signChannels list. On the
 * first call it creates the adapter over that list; after that it only tells the adapter the data
 * changed. Tapping a row whose isRequired is set opens an options popup over that row to set
 * priority or unsign. Tapping any other row asks the listener to sign with that row's method id.
 * hasMultipleSigned scans the same list to decide whether priority controls appear.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.login.SignInfoTask;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.AccountListAdapter;
import com.netease.mpay.widget.AdapterCallbacks;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public class SignChannelPage extends BaseLoginPage<Void, SignChannelPage.SignChannelListener> {
    public interface SignChannelListener extends LoginPageCallback {
        /**
         * Read by bindContent to decide whether the footer bar is shown.
         */
        boolean isChannelListVisible();

        void loadIcon(ImageView view, String iconUrl, int signMethod, int sizeInPx);

        void onUnsign(int type);

        void onSetPriority(int type);

        void onSignChannel(int type);
    }

    /**
     * Created on the first bindSignData call and refilled in place afterwards. It is handed to the
     * adapter only once, and later updates reach the screen through notifyDataSetChanged alone.
     */
    private ArrayList<SignMethodItem> signChannels;
    /**
     * Stays null until the first bindSignData call. It is non-null afterwards, and that is how
     * later calls know to refresh instead of rebuilding the list view.
     */
    private AccountListAdapter<SignMethodItem> channelAdapter;

    public SignChannelPage(Activity activity, SignChannelListener listener) {
        super(activity, null, listener, R.layout.netease_mpay__sign_channel);
    }

    /**
     * The popup takes the anchor row's width and height and is placed at the row's position in the
     * window, so it covers the row it was opened from. Each option button dismisses the popup
     * before calling the listener with the row's signMethodType.
     */
    private void showOptionsPopup(final View anchor, final SignMethodItem item) {
        View view = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__sign_setting_options, null);
        final PopupWindow popup = new PopupWindow(view, anchor.getWidth(), anchor.getHeight());
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        // A transparent background drawable goes with setOutsideTouchable so that touches outside
        // the popup can dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setClippingEnabled(false);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        View prior = view.findViewById(R.id.netease_mpay__channel_set_prior);
        prior.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != popup) {
                    popup.dismiss();
                }
                if (null != listener) {
                    listener.onSetPriority(item.signMethodType);
                }
            }
        }.build());
        // Set-priority is hidden for the row that is already checked and whenever fewer than two
        // rows are required. For example, with a single required row the popup offers only unsign
        // and dismiss.
        prior.setVisibility(item.isChecked() || !hasMultipleSigned() ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.netease_mpay__channel_un_sign).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (null != popup) {
                    popup.dismiss();
                }
                if (null != listener) {
                    listener.onUnsign(item.signMethodType);
                }
            }
        }.build());

        view.findViewById(R.id.netease_mpay__channel_set_dismiss).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (null != popup) {
                    popup.dismiss();
                }
            }
        });

        popup.setAnimationStyle(R.style.NeteaseMpay_FadeAnimation);
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // With TOP|LEFT gravity, the offsets are the anchor's own window coordinates, so the
        // popup's top-left corner lands on the row's top-left corner.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
    }

    /**
     * Clears the target list, then appends one plain item per sign option in server order and one
     * typed item per method whose type was not seen among the options. For example, options of
     * types [1, 3] and methods of types [1, 2, 3, 4] give rows 1, 3, 2, 4. Repeated types within
     * the options, or within the methods, are not filtered. A null sign or null methods simply
     * adds nothing from that source.
     */
    private void buildChannelList(ArrayList<SignMethodItem> channels, OrderSigns sign, SignMethods methods) {
        if (channels.size() > 0) {
            channels.clear();
        }
        // types already present as signed options are not added again from the method list
        ArrayList<Integer> types = new ArrayList<>();
        if (null != sign && null != sign.signOptions) {
            for (int i = 0; i < sign.signOptions.size(); i++) {
                OrderSigns.SignOption option = sign.signOptions.get(i);
                channels.add(new SignMethodItem.PlainSignMethodItem(option.type, option.title, option.iconUrl, option.checked));
                types.add(option.type);
            }
        }

        if (null != methods && null != methods.signMethods) {
            for (SignMethods.SignMethod method : methods.signMethods) {
                if (!types.contains(method.type)) {
                    channels.add(new SignMethodItem.TypedSignMethodItem(method.type, method.id, method.iconUrl, method.subtitle, method.hint, method.enabled));
                }
            }
        }
    }

    /**
     * Returns true as soon as a second non-null item with isRequired is found, skipping null
     * items. For example, [required, not required, required] returns true at the third item. An
     * empty or null list returns false.
     */
    private boolean hasMultipleSigned() {
        if (null == signChannels) {
            return false;
        }

        boolean hasSigned = false;
        for (SignMethodItem info : signChannels) {
            if (null == info) {
                continue;
            }

            if (info.isRequired) {
                if (hasSigned) {
                    return true;
                } else {
                    hasSigned = true;
                }
            }
        }
        return false;
    }

    @Override
    void bindContent() {
        footerBar.setVisibility((null != listener && listener.isChannelListVisible()) ? View.VISIBLE : View.GONE);
    }

    /**
     * signInfo must be non-null, because its fields are read directly. Only the first call looks
     * up the ListView and binds it. Every later call just rebuilds the rows and notifies the
     * existing adapter.
     */
    public void bindSignData(SignInfoTask.SignInfo signInfo) {
        if (null == signChannels) {
            signChannels = new ArrayList<>();
        }
        buildChannelList(signChannels, signInfo.signInfo, signInfo.signMethods);

        if (null != channelAdapter) {
            channelAdapter.getAdapter().notifyDataSetChanged();
            return;
        }

        // The list view is looked up in the activity, because the page's layout is inflated into
        // it.
        ListView list = (ListView) activity.findViewById(R.id.netease_mpay__sign_pay_list);
        AdapterCallbacks.ItemBinder<SignMethodItem> binder = new AdapterCallbacks.ItemBinder<SignMethodItem>() {
            @Override
            public void bindItem(View view, final SignMethodItem item, int position) {
                ImageView icon = (ImageView) view.findViewById(R.id.netease_mpay__channel_icon);
                listener.loadIcon(icon, item.subtitle, item.getSignMethodType(), activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22));
                TextView title = (TextView) view.findViewById(R.id.netease_mpay__channel_title);
                title.setText(item.title);
                TextView description = (TextView) view.findViewById(R.id.netease_mpay__channel_description);
                String text = item.getDescription();
                if (TextUtils.isEmpty(text)) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setText(text);
                    description.setVisibility(View.VISIBLE);
                }
                view.findViewById(R.id.netease_mpay__label_recommend).setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.netease_mpay__label_signing).setVisibility(item.isRequired ? View.VISIBLE : View.GONE);
                // The priority label goes only on the checked row, and only when at least two rows
                // are required. This is the inverse of the popup rule that hides set-priority for
                // that row.
                view.findViewById(R.id.netease_mpay__label_priority).setVisibility(item.isChecked() && hasMultipleSigned() ? View.VISIBLE : View.GONE);
                // The enter arrow is shown only on rows without isRequired, because those rows go
                // on to signing when tapped instead of opening the popup.
                view.findViewById(R.id.netease_mpay__channel_enter).setVisibility(item.isRequired ? View.GONE : View.VISIBLE);
                view.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (item.isRequired) {
                            showOptionsPopup(v, item);
                        } else {
                            // The listener receives the item's method id here, whereas the popup
                            // actions pass signMethodType.
                            listener.onSignChannel(item.getMethodId());
                        }
                    }
                }.build());
            }
        };
        channelAdapter = new AccountListAdapter<>(activity, list, signChannels, R.layout.netease_mpay__sign_channel_item, binder);
    }
}
