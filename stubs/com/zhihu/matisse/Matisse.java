// Stands in for the Matisse image picker's com.zhihu.matisse.Matisse (not served): the entry that
// starts a selection from an activity. The picker (ui.MatisseActivity) lists the images of the
// device's media store and hands the one picked back in the result extra "choose_uri".
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }
}
