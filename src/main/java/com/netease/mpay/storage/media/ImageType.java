/*
 * Image formats the writers support, each mapped to the MIME type recorded with saved images.
 */
package com.netease.mpay.storage.media;

public enum ImageType {
    IMAGE_JPEG, IMAGE_PNG;

    public String getMimeType() {
        switch (this) {
            case IMAGE_JPEG:
                return "image/jpeg";
            case IMAGE_PNG:
                return "image/png";
        }
        return null;
    }
}
