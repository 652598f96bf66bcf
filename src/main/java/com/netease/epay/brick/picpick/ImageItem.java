/*
 * Describes one image in the picker: its file path, thumbnail path, selection flag, folder name,
 * id and a target pixel size that PPImageView sets just before loading. copy gives a separate
 * object holding the path, selection, thumbnail path and id, so changing it does not touch the
 * original.
 */
package com.netease.epay.brick.picpick;

import java.io.Serializable;

/**
 * 图片对象
 */
public class ImageItem implements Serializable {
    /**
     * The file path that ImagePickerActivity passes to the crop screen when the item is tapped.
     */
    private String path;
    private String thumbnailPath;
    private boolean selected;

    private String bucketName;
    private int imageId;
    // 加载时的目标尺寸（像素）
    private int size;

    /**
     * Used only by copy, which sets every field itself.
     */
    private ImageItem() {

    }

    public ImageItem(String path) {
        this.path = path;
    }

    /**
     * Copies everything except bucketName, which stays null in the copy; a null input returns
     * null.
     */
    public static ImageItem copy(ImageItem image) {
        if (image == null) {
            return null;
        }
        // The private constructor leaves every field at its default until the setters below fill
        // them.
        ImageItem copy = new ImageItem();
        copy.setPath(image.getPath());
        copy.setSelected(image.isSelected());
        copy.setThumbnailPath(image.getThumbnailPath());
        // size is not carried over either, so a copy starts at 0 until loadImage sets it.
        copy.setImageId(image.getImageId());
        return copy;
    }

    public String getPath() {
        return path;
    }

    public void setImageId(int id) {
        imageId = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public String toString() {
        // Only path, thumbnail path and selection appear; bucketName, imageId and size are left
        // out.
        return "Image --> [mPath = " + path + ", mThumbnailPath = " +
                thumbnailPath + ", mSelected = " + selected + "]";
    }
}
