/*
 * Provides a placeholder pay choice: newInstance returns an anonymous subclass that reports itself
 * unusable, returns null for the label, icon URL, title and description, and falls back to the
 * default bank icon drawable.
 */
package com.netease.epay.sdk.base_pay.biz;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

@Keep
public abstract class PayChooserImpl implements IPayChooser {
    public static IPayChooser newInstance() {
        return new PayChooserImpl() {
            @Override
            public boolean isUsable() {
                return false;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public int getIconDefaultRes() {
                // This is the only non-null value here, so a caller that draws an icon still gets
                // a drawable even from this placeholder.
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getDesp() {
                return null;
            }
        };
    }
}
