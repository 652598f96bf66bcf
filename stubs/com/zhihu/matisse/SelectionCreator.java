// Stands in for the Matisse image picker's com.zhihu.matisse.SelectionCreator (not served): the
// options of one selection; forResult starts the picker for the activity's onActivityResult.
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private float thumbnailScale = 0.5f;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** The picker marks a selected image by dimming it, numbered or not. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    /**
     * The engine goes into a static field that outlives this selection; if none was ever set, the
     * grid stays blank, whereas Matisse falls back to its Glide engine.
     */
    public SelectionCreator imageEngine(ImageEngine engine) {
        MatisseActivity.engine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) {
            types.add(type.mimeTypeName);
        }
        Intent intent = new Intent(matisse.activity, MatisseActivity.class)
                .putStringArrayListExtra("mime_types", types)
                .putExtra("max_selectable", maxSelectable)
                .putExtra("orientation", orientation)
                .putExtra("thumbnail_scale", thumbnailScale);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
