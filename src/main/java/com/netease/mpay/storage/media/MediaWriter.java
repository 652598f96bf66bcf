/*
 * Base for writers that put one image of a fixed ImageType into a file stream.
 */
package com.netease.mpay.storage.media;

import java.io.FileOutputStream;
import java.io.IOException;

public abstract class MediaWriter {
    ImageType type;

    MediaWriter(ImageType type) {
        this.type = type;
    }

    abstract boolean writeTo(FileOutputStream stream) throws IOException;
}
