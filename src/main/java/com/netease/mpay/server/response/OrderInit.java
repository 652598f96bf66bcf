/*
 * Holds a parsed order-initialisation response: order id, prices, product name, a prompt and the
 * list of payment channels offered. Each PayChannel carries display data plus ecard balance and
 * denomination options, and moves between Android components as a Parcelable whose read and write
 * orders must match field for field. The static helpers scale price strings to integers and back
 * by a factor of 10, and findChannel picks the first enabled channel with a given code.
 * hasInsufficientBalance ties these together by comparing the integer balance with the scaled
 * effective price.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderInit extends BaseResponse {
    public static class PayChannel implements Parcelable {
        public String channelCode;
        public String channelName;
        public String channelDesc;
        public String channelSubtitle;
        public boolean enabled;
        public String iconUrl;
        public String originalPrice;
        public String priceOverride;
        public boolean recommended;
        // the channel's own app (yunshanfu: UnionPay): whether paying needs it, where to get it
        public boolean appRequired;
        public String downloadUrl;
        public String downloadTip;

        // 根据channelCode选择对应的本地图标
        public int getIconRes(boolean isServerYidun) {
            switch (channelCode) {
                case "epay":
                    return R.drawable.netease_mpay__img_src_pay_method_epay;
                case "alipay":
                    return R.drawable.netease_mpay__img_src_pay_method_alipay;
                case "huabei":
                    return R.drawable.netease_mpay__img_src_pay_method_antcredit;
                case "ecard":
                    return isServerYidun ? R.drawable.netease_mpay__img_src_pay_method_account_balance : R.drawable.netease_mpay__img_src_pay_method_ecard;
                case "bankcard":
                    return R.drawable.netease_mpay__img_src_pay_method_bankcard;
                case "mobilecard":
                    return R.drawable.netease_mpay__img_src_pay_method_mcard;
                case "weixinpay":
                    return R.drawable.netease_mpay__img_src_pay_method_wxpay;
                case "weixinpayqr":
                    return R.drawable.netease_mpay__img_src_pay_method_wxpayqr;
                case "alipayqr":
                    return R.drawable.netease_mpay__img_src_pay_method_alipayqr;
                case "tenpay":
                    return R.drawable.netease_mpay__img_src_pay_method_tenpay;
                case "yunshanfu":
                    return R.drawable.netease_mpay__img_src_pay_method_quickpass;
                default:
                    return R.drawable.netease_mpay__ic_usercenter_default;
            }
        }

        public PayChannel() {}

        /**
         * Reads fields in exactly the order writeToParcel writes them, and that order differs from
         * declaration order: payHint through bankCode sit between priceOverride and recommended.
         * Adding or moving a field means changing both methods together, or every later field is
         * read from the wrong position. Booleans travel as one byte, and any non-zero byte means
         * true.
         */
        protected PayChannel(Parcel in) {
            channelCode = in.readString();
            channelName = in.readString();
            channelDesc = in.readString();
            channelSubtitle = in.readString();
            enabled = in.readByte() != 0;
            iconUrl = in.readString();
            originalPrice = in.readString();
            priceOverride = in.readString();
            payHint = in.readString();
            supportsDenomination = in.readByte() != 0;
            balanceText = in.readString();
            balance = in.readInt();
            denominationsJson = in.readString();
            bankName = in.readString();
            bankCode = in.readString();
            recommended = in.readByte() != 0;
            appRequired = in.readByte() != 0;
            downloadUrl = in.readString();
            downloadTip = in.readString();
        }

        public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
            @Override
            public PayChannel createFromParcel(Parcel in) {
                return new PayChannel(in);
            }

            @Override
            public PayChannel[] newArray(int size) {
                return new PayChannel[size];
            }
        };

        /**
         * Uses priceOverride when it is non-null and non-empty, otherwise originalPrice, which may
         * itself be null.
         */
        public String getPriceText() {
            return TextUtils.isEmpty(priceOverride) ? originalPrice : priceOverride;
        }

        // 仅ecard: 是否余额不足
        public boolean hasInsufficientBalance() {
            return "ecard".equals(channelCode)
                    && (balance < parsePriceToFen(getPriceText()));
        }

        public String payHint;

        public boolean supportsDenomination;

        public String balanceText;

        public int balance;

        // JSON数组格式
        public String denominationsJson;

        /**
         * A null or malformed string, an element that can't be read as an int, or an empty array
         * all yield the fixed default list, so callers always get at least one value. Errors are
         * logged rather than thrown.
         */
        public int[] getDenominations() {
            try {
                JSONArray arr = new JSONArray(denominationsJson);
                int len = arr.length();
                if (len > 0) {
                    int[] result = new int[len];
                    for (int i = 0; i < len; ++i) {
                        result[i] = arr.getInt(i);
                    }
                    return result;
                }
            } catch (JSONException | NullPointerException e) {
                Logger.log(e);
            }
            return new int[]{10, 20, 30, 50, 100, 200, 300, 500}; // default
        }

        public String bankName;

        public String bankCode;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(channelCode);
            dest.writeString(channelName);
            dest.writeString(channelDesc);
            dest.writeString(channelSubtitle);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeString(iconUrl);
            dest.writeString(originalPrice);
            dest.writeString(priceOverride);
            dest.writeString(payHint);
            dest.writeByte((byte) (supportsDenomination ? 1 : 0));
            dest.writeString(balanceText);
            dest.writeInt(balance);
            dest.writeString(denominationsJson);
            dest.writeString(bankName);
            dest.writeString(bankCode);
            dest.writeByte((byte) (recommended ? 1 : 0));
            dest.writeByte((byte) (appRequired ? 1 : 0));
            dest.writeString(downloadUrl);
            dest.writeString(downloadTip);
        }
    }

    public String orderId;
    public String extraInfo;
    public String price;
    public String discountedPrice;
    public String productName;
    public String channelPrompt;
    public ArrayList<PayChannel> payChannels;

    // Utilities
    public static int parsePriceToFen(String price) {
        return (int) Math.ceil(Float.parseFloat(price) * 10); // 向上取整
    }

    /**
     * Disabled channels with the code are skipped even if listed first, so the first enabled match
     * wins among duplicates. A null list or no match gives null. channelCode must be non-null.
     */
    public static PayChannel findChannel(List<PayChannel> payChannels, String channelCode) {
        if (payChannels == null) {
            return null;
        }

        for (PayChannel result : payChannels) {
            if (result.enabled && channelCode.equals(result.channelCode)) {
                return result;
            }
        }

        return null;
    }

    /**
     * Divides by 10 and prints two decimals using the device's default locale, e.g. 13 → "1.30",
     * with the decimal separator following that locale.
     */
    public static String formatPrice(int fen) {
        return String.format(Locale.getDefault(), "%.2f", fen / 10.f);
    }

    public static String formatPriceWithUnit(Context context, String price) {
        return context.getString(R.string.netease_mpay__price_unit_rmb) + price;
    }

    /**
     * Uses discountedPrice when it is non-empty, else the list price.
     */
    public String getDisplayPrice() {
        return TextUtils.isEmpty(discountedPrice) ? price : discountedPrice;
    }
}
