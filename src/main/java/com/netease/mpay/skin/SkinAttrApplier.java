/*
 * Runs a list of skin attributes against a single view, creating that view lazily.
 */
package com.netease.mpay.skin;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinAttrApplier {
    public View view;
    public List<SkinAttr> attrs = new ArrayList<>();

    public void apply(SkinInflater.ViewSupplier viewSupplier) {
        // With no attributes the supplier is never called, so no view is created.
        if (attrs.isEmpty())
            return;
        // The supplier is asked only while view is null; later calls reuse the cached view.
        if (view == null) {
            view = viewSupplier.supply();
        }
        for (SkinAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
