/*
 * Gson model for one ad: image, video and file path, a start and expire time, show time and
 * frequency, a skip flag, device and vip targeting strings, and the jump target.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class Ads {

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("start_time")
    public long startTime;

    @SerializedName("expire_time")
    public long expireTime;

    /**
     * Boxed Integer, so a missing show_time stays null rather than 0, and unboxing it then throws.
     */
    @SerializedName("show_time")
    public Integer showTime;

    @SerializedName("can_skip")
    public int canSkip;

    @SerializedName("show_freq")
    public int showFreq;

    @SerializedName("devices")
    public String devices;

    @SerializedName("jump_type")
    public int jumpType;

    @SerializedName("jump_type_id")
    public int jumpTypeId;

    /**
     * Kept as a single string, as is vip_levels; no splitting happens in this class.
     */
    @SerializedName("vip_types")
    public String vipTypes;

    @SerializedName("vip_levels")
    public String vipLevels;

    @SerializedName("jump_to")
    public String jumpTo;

    public String title;

}
