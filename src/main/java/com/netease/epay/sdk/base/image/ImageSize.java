/*
 * Mutable width and height pair, in pixels.
 */
package com.netease.epay.sdk.base.image;

/**
 * 图片解码的目标尺寸（像素）
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
