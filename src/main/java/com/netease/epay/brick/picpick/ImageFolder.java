/*
 * A named group of images with a selected flag. The scan delivers a list of these to
 * ImagePickerActivity, which gives it to FolderPopupWindow and feeds one folder's images to
 * ImageGridAdapter. Being Serializable, a folder carries its ImageItems along when it is
 * serialized.
 */
package com.netease.epay.brick.picpick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹实体类
 */
public class ImageFolder implements Serializable {

    /**
     * 文件夹名字
     */
    private String name;

    /**
     * 文件夹下包含的图片
     */
    private List<ImageItem> images;

    /**
     * 文件夹是否被选择
     */
    private boolean selected;

    /**
     * Starts with an empty mutable list so scanning can add images directly.
     */
    public ImageFolder() {
        this.images = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the list without copying it, so the caller's list is shared.
     */
    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the live list, so changes made through it show in the folder and in any adapter
     * holding the same list.
     */
    public List<ImageItem> getImages() {
        return images;
    }

    public boolean isSelected() {
        return selected;
    }
}
