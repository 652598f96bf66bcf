/*
 * Bridge message for sharing: titles and text, url and thumbnail, type and channel, donation
 * counts, and medal, head icon, frame, QR code, user name and join days.
 */
package com.netease.plus.vo;

public class JSToShare {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public String title;
        public String subTitle;
        public String desc;
        public String text;
        public String url;
        public String thumbnailUrl;
        public int type;
        public int channelCode;
        public int status;
        public int donateKnowledge;
        public int donateSchoolNum;
        public String base64ImageStr;//base64 image data
        public String shareType;
        public String medalName;
        public String getMedalTime;
        public String medalUrl;
        public String headIconUrl;
        public String headFrameUrl;
        public String QRCodeUrl;
        public String userName;
        public int joinDays;
    }
}
