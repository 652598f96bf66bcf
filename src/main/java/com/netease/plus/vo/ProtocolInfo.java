/*
 * Holds a protocol document's version string and its content text.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ProtocolInfo {
    @SerializedName("version")
    public String version;

    @SerializedName("content")
    public String content;
}
