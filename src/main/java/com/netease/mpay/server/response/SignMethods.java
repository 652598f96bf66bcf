/*
 * Holds the signing methods a server offered and picks one for use. Each SignMethod is Parcelable
 * and carries its signer as the SignMethodType's string value. findByType looks a method up by its
 * id field, while findAvailable returns the first method that needs no app or whose app is
 * installed. The static icon helpers map the numeric type to bundled drawables.
 */
package com.netease.mpay.server.response;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.mpay.PackageUtils;
import com.netease.mpay.R;
import com.netease.mpay.server.ServerCodes;

import java.util.ArrayList;

public class SignMethods extends BaseResponse {
    public static class SignMethod implements Parcelable {
        public SignMethod(int type, String title, int id, String iconUrl, String subtitle, String hint, boolean enabled, ServerCodes.SignMethodType signer, String packageName) {
            this.type = type;
            this.title = title;
            this.id = id;
            this.iconUrl = iconUrl;
            this.subtitle = subtitle;
            this.hint = hint;
            this.enabled = enabled;
            this.signer = signer;
            this.packageName = packageName;
        }

        /**
         * type drives getIconRes and getFallbackIconRes, whereas id is what findByType compares
         * against.
         */
        public int type;
        public String title;
        public int id;      // 注意与 type 的不同
        public String iconUrl;
        public String subtitle;   // 副标题
        public String hint;
        public boolean enabled;
        public String packageName;
        public ServerCodes.SignMethodType signer;

        /**
         * Read order must mirror writeToParcel exactly. signer is rebuilt from its string value
         * through SignMethodType.fromValue, and a null signer was written as a null string.
         */
        protected SignMethod(Parcel in) {
            type = in.readInt();
            title = in.readString();
            id = in.readInt();
            iconUrl = in.readString();
            subtitle = in.readString();
            hint = in.readString();
            enabled = in.readByte() != 0;
            signer = ServerCodes.SignMethodType.fromValue(in.readString());
            packageName = in.readString();
        }

        public static final Creator<SignMethod> CREATOR = new Creator<SignMethod>() {
            @Override
            public SignMethod createFromParcel(Parcel in) {
                return new SignMethod(in);
            }

            @Override
            public SignMethod[] newArray(int size) {
                return new SignMethod[size];
            }
        };

        /**
         * Types 1 to 4 map to icons. Any other type returns -1, which is not a drawable, so
         * callers must check for it before using the value.
         */
        public static int getIconRes(int type) {
            switch (type) {
                case 1:
                    return R.drawable.netease_mpay__img_src_icon_alipay;
                case 2:
                    return R.drawable.netease_mpay__img_src_icon_alipay_scan;
                case 3:
                    return R.drawable.netease_mpay__img_src_icon_wechatpay;
                case 4:
                    return R.drawable.netease_mpay__img_src_icon_wechatpay_scan;
                default:
                    return -1;
            }
        }

        /**
         * Only types 1 and 2 have a fallback, and here type 2 maps to the wechatpay icon, unlike
         * in getIconRes. Every other type returns -1.
         */
        public static int getFallbackIconRes(int type) {
            switch (type) {
                case 1:
                    return R.drawable.netease_mpay__img_src_icon_alipay;
                case 2:
                    return R.drawable.netease_mpay__img_src_icon_wechatpay;
                default:
                    return -1;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeInt(id);
            dest.writeString(iconUrl);
            dest.writeString(subtitle);
            dest.writeString(hint);
            dest.writeByte((byte) (enabled ? 1 : 0));
            // A null signer is written as a null string, keeping the slot in place for the reader.
            dest.writeString(signer != null ? signer.getValue() : null);
            dest.writeString(packageName);
        }
    }

    public ArrayList<SignMethod> signMethods = new ArrayList<>();

    /**
     * Compares the argument with each method's id, not its type field, and returns the first
     * match. Null entries are skipped, and no match gives null.
     */
    public SignMethod findByType(int type) {
        if (signMethods != null) {
            for (SignMethod method : signMethods) {
                if (method != null && method.id == type) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * List order sets priority: the first non-null method whose packageName is empty or names an
     * installed package wins. Returns null when every method needs an app that is missing.
     */
    public SignMethod findAvailable(Activity activity) {
        if (signMethods != null) {
            for (SignMethod method : signMethods) {
                if (method != null && (TextUtils.isEmpty(method.packageName) || PackageUtils.isPackageInstalled(activity, method.packageName))) {
                    return method;
                }
            }
        }

        return null;
    }
}
