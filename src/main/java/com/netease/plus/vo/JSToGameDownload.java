/*
 * Bridge message describing a game to download: id, name, package, description, icon, url,
 * category id and drpfClickUrl.
 */
package com.netease.plus.vo;

public class JSToGameDownload {
    public String jsCallbackId;
    public String bridgeName;
    public Data data;

    public class Data {
        public long gameId;
        public String name;
        public String packname;
        public String desc;
        public String iconUrl;
        public String url;
        public long categoryId;
        public String drpfClickUrl;
    }
}
