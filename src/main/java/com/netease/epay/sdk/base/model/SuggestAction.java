/*
 * Describes a suggested follow-up action with a title, text, a way string and two flags, and
 * passes it between Android components as a Parcelable. The way string takes values such as the
 * constants below. writeToParcel and the Parcel constructor must agree on the order of fields.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestAction implements Parcelable {

    public static final String ROUTE = "route";// 跳后续路由

    public static final String CLOSE = "close";// 关闭当前界面

    public static final String QUIT = "quit";// 退出收银台

    public static final String CUS_SERVICE = "cus_service";// 转人工客服

    public static final String REDIRECT_INNER = "redirect_inner"; // 内部跳转

    public static final String REDIRECT_OUTER = "redirect_outer";// 外部跳转

    /**
     * Marker annotation with no members, applied to way; it does not limit the values the field
     * can take.
     */
    public @interface Way {
    }

    public String title;

    public @Way
    String way;

    public String content;

    public String subContent;

    public boolean quitAfterClose;

    public boolean hideBackButton;

    public SuggestAction() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, four strings and then two
     * bytes; swapping any pair would put values into the wrong fields.
     */
    protected SuggestAction(Parcel in) {
        title = in.readString();
        way = in.readString();
        content = in.readString();
        subContent = in.readString();
        // A boolean travels as one byte, so any nonzero byte reads back as true.
        quitAfterClose = in.readByte() != 0;
        hideBackButton = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(way);
        dest.writeString(content);
        dest.writeString(subContent);
        dest.writeByte((byte) (quitAfterClose ? 1 : 0));
        dest.writeByte((byte) (hideBackButton ? 1 : 0));
    }

    /**
     * Android uses this creator to rebuild single instances and arrays of them when unparcelling.
     */
    public static final Creator<SuggestAction> CREATOR = new Creator<SuggestAction>() {
        @Override
        public SuggestAction createFromParcel(Parcel in) {
            return new SuggestAction(in);
        }

        @Override
        public SuggestAction[] newArray(int size) {
            return new SuggestAction[size];
        }
    };
}
