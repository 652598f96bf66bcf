/*
 * General bridge message whose Data gathers many optional fields: titles, text and urls, app
 * package details, image urls with an index, phone, QR code url, a forbid flag and a product id.
 */
package com.netease.plus.vo;

public class JSToNativeObject {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String subTitle;
        public String title;
        public String text;
        public String url;
        public String thumbnailUrl;
        public String name;
        public String iconUrl;
        public String packname;
        public String content;
        public long gameId;
        public String desc;
        public int type;
        public int channelCode;
        public int count;
        public String[] urls;
        public String phone;
        public int index;
        public String QRCodeUrl;
        /**
         * Boxed Boolean, so an absent forbid stays null and is distinct from false.
         */
        public Boolean forbid;
        public String productionId;
    }
}
