/*
 * Stands in for com.steelkiwi.cropiwa.CropIwaView of the CropIwa image cropping library (not
 * served): the crop view of activity_custom_head. It shows the image set by setImageUri; its crop
 * area is the centred square of the image (no dragging or zooming), which crop() scales to the
 * configured size and writes to the configured Uri, then reports to the save listener.
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap bitmap;
    private CropSaveCompleteListener saveListener;
    private ErrorListener errorListener;

    public CropIwaView(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach FrameLayout; CropIwa's own view reads its image and crop-frame
     * settings from them, and this stub never does.
     */
    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            bitmap = null;
        }
        imageView.setImageBitmap(bitmap);
        if (bitmap == null && errorListener != null) {
            errorListener.onError(new IOException("cannot decode " + uri));
        }
    }

    /**
     * Decodes, crops, writes and calls a listener on the calling thread before returning, whereas
     * CropIwa runs the crop in a background task and reports later.
     */
    public void crop(CropIwaSaveConfig config) {
        if (bitmap == null) {
            if (errorListener != null) {
                errorListener.onError(new IllegalStateException("no image"));
            }
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        int width = config.width > 0 ? config.width : side;
        int height = config.height > 0 ? config.height : side;
        Bitmap scaled = Bitmap.createScaledBitmap(square, width, height, true);
        try (OutputStream out = getContext().getContentResolver().openOutputStream(config.dstUri)) {
            scaled.compress(config.compressFormat, config.quality, out);
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError(e);
            }
            return;
        }
        if (saveListener != null) {
            saveListener.onCroppedRegionSaved(config.dstUri);
        }
    }

    public void setCropSaveCompleteListener(CropSaveCompleteListener listener) {
        saveListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public interface CropSaveCompleteListener {
        void onCroppedRegionSaved(Uri bitmapUri);
    }

    public interface ErrorListener {
        void onError(Throwable e);
    }
}
