/*
 * Record of one game download; with no annotations, any JSON keys match the field names exactly.
 */
package com.netease.plus.vo;

public class GameDownload {

    public long id;
    public String name;
    public String packname;
    public String desc;
    public String iconUrl;
    public String saveUrl;
    public int status;
    public String url;
    public long totalDownload;
    public int currentDownload;

}
