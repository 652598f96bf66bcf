/*
 * A mutable data holder for a share request. The string fields start as "" and the two bitmaps as
 * null, and each setter stores its argument as given, null included, with no checks.
 */
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

/**
 * What to share: text, a link or an image, and the share channel (a code such as 100) chosen by
 * the user.
 */
public class ShareInfo {
    /**
     * Empty-string defaults let readers call string methods on fields that were never set.
     */
    private String title = "";
    private String text = "";
    private String desc = "";
    private String image = "";
    private String link = "";
    private String type = "";
    /**
     * The thumbnail and the full image are separate fields, and both stay null unless set.
     */
    private Bitmap shareThumb;
    private Bitmap shareBitmap;
    /**
     * This is 0 until setShareChannel is called.
     */
    private int shareChannel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Bitmap getShareThumb() {
        return shareThumb;
    }

    public void setShareThumb(Bitmap shareThumb) {
        this.shareThumb = shareThumb;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }
}
