// Stands in for the CropIwa library's com.steelkiwi.cropiwa.config.CropIwaSaveConfig (not served):
// where CropIwaView.crop writes the cropped image (JPEG, quality 90) and at what size (default: as
// cropped).
package com.steelkiwi.cropiwa.config;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Format and quality are fixed here; CropIwa's Builder can also set them.
 */
public class CropIwaSaveConfig {
    public final Uri dstUri;
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public final int quality = 90;
    public int width;
    public int height;

    private CropIwaSaveConfig(Uri dstUri) {
        this.dstUri = dstUri;
    }

    public static class Builder {
        private final CropIwaSaveConfig config;

        public Builder(Uri dstUri) {
            config = new CropIwaSaveConfig(dstUri);
        }

        public Builder setSize(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public CropIwaSaveConfig build() {
            return config;
        }
    }
}
