/*
 * Acts as a LayoutInflater factory: while a non-default skin is active, it builds each view itself
 * and points the view's skinnable attributes at the skin's resources. onCreateView checks the
 * channel and skin state, applyAttrs gathers SkinAttrs from the tag's attributes and its style,
 * and SkinAttrApplier creates the view through ViewCreator only when something is to be applied.
 * Returning null lets the inflater fall back to its normal view creation.
 */
package com.netease.mpay.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinInflater implements LayoutInflater.Factory {

    /**
     * 根据值id生成SkinAttr
     */
    public static SkinAttr resolveAttr(Context context, String attrName, int valueRefId) {
        // Builds a SkinAttr from a resource id, using the id's entry name and its type name; the
        // type name later picks the color, drawable or dimen branch. An id the app cannot resolve
        // gives null instead of an exception.
        try {
            return SkinAttrFactory.createAttr(attrName, valueRefId,
                    context.getResources().getResourceEntryName(valueRefId),
                    context.getResources().getResourceTypeName(valueRefId));
        } catch (NumberFormatException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Links a framework attribute id with the name SkinAttrFactory expects, so values from a style
     * reach the same handlers as inline attributes.
     */
    private class AttrPair {
        int attrId;
        String attrName;

        AttrPair(int attrId, String attrName) {
            this.attrId = attrId;
            this.attrName = attrName;
        }
    }

    private void collectStyleAttrs(Context context, List<SkinAttr> attrsCollector, int styleId) {
        // getStyleAttribute gives 0 for a tag without a style, and 0 names no style, so nothing is
        // collected.
        if (styleId == 0)
            return;
        AttrPair[] styleAttrs = new AttrPair[]{
                new AttrPair(android.R.attr.textColor, "textColor")
                , new AttrPair(android.R.attr.background, "background")
                , new AttrPair(android.R.attr.src, "src")
                , new AttrPair(android.R.attr.divider, "divider")
                , new AttrPair(android.R.attr.textColorHint, "textColorHint")
                , new AttrPair(android.R.attr.textColorLink, "textColorLink")
                , new AttrPair(android.R.attr.popupBackground, "popupBackground")
                , new AttrPair(android.R.attr.textCursorDrawable, "textCursorDrawable")
                , new AttrPair(android.R.attr.textSize, "textSize")
        };
        // Each attribute is read in its own obtainStyledAttributes call with a one-element array,
        // so index 0 is always that attribute. A style that does not set it has an index count of
        // 0 and is skipped.
        for (AttrPair attr : styleAttrs) {
            TypedArray typedArray = context.obtainStyledAttributes(styleId, new int[]{attr.attrId});
            if (typedArray.getIndexCount() > 0) {
                // getResourceId returns 0 for literal values such as a raw color, which have no
                // resource to swap, so only referenced resources produce a SkinAttr.
                int success = typedArray.getResourceId(0, 0);
                if (success != 0) {
                    SkinAttr skinAttr = resolveAttr(context, attr.attrName, success);
                    if (skinAttr != null)
                        attrsCollector.add(skinAttr);
                }
            }
        }
    }

    public static void installFactory(LayoutInflater layoutInflater, SkinInflater factory) {
        // An inflater accepts a factory only once, so an existing factory is kept and this one is
        // then not installed.
        if (layoutInflater.getFactory() == null)
            layoutInflater.setFactory(factory);
    }

    /**
     * 收集可换肤的属性（包括style中的属性），并应用到创建出的View上
     */
    private boolean applyAttrs(Context context, AttributeSet attrs, ViewCreator viewCreator) {
        List<SkinAttr> attrList = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            // Only values written as references, an @ followed by the resource id in the compiled
            // attribute set, are candidates; literal values such as a hex color are ignored.
            if (SkinAttrFactory.isSkinAttr(attrName) && attrValue.startsWith("@")) {
                    try {
                        // A style is expanded using the tag's style id, not the text of its value.
                        if (TextUtils.equals(attrName, "style")) {
                            collectStyleAttrs(context, attrList, attrs.getStyleAttribute());
                        } else {
                            // The text after @ is parsed as a decimal id. A non-numeric tail
                            // throws NumberFormatException, which is caught below, so that
                            // attribute is simply not skinned.
                            SkinAttr skinAttr = resolveAttr(context, attrName, Integer.parseInt(StringUtils.substring(attrValue, 1)));
                            if (skinAttr != null) {
                                attrList.add(skinAttr);
                            }
                        }
                    } catch (NumberFormatException | Resources.NotFoundException e) {
                    }
            }
        }
        // When no attribute qualifies, no view is created here, and getCreatedView later returns
        // null, so normal inflation takes over.
        if (!attrList.isEmpty()) {
            SkinAttrApplier applier = new SkinAttrApplier();
            applier.attrs = attrList;
            applier.apply(viewCreator);
        }
        return true;
    }

    /**
     * Limits the success event to one report per SkinInflater instance.
     */
    private boolean successReported = false;
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Skinning is skipped when the trimmed channel name equals the default skin name.
        if(!GlobalState.channelName.trim().equals(SkinManager.MPAY_SKIN_DEFAULT)) {
            if (SkinManager.getOrCreateInstance().hasActiveSkin()) {
                // loadingFlag is read and then set on the shared manager, so the isFeatureDisabled
                // check below runs only for the first view inflated while the flag was false,
                // across all inflaters.
                boolean isAlreadyLoading = SkinManager.getOrCreateInstance().loadingFlag;
                SkinManager.getOrCreateInstance().loadingFlag = true;
                if(isAlreadyLoading==false && StringUtils.isFeatureDisabled(1)){
                        // Disabling installs an empty skin, so hasActiveSkin turns false and later
                        // views go through normal inflation.
                        SkinManager.getOrCreateInstance().disableSkin();
                        AnalyticsTracker.logLoadSkin(context,"fail",1,"3.18.0");

                    return null;
                }
                // Holds the tag, context and attributes but builds the view only when an applier
                // asks for it.
                ViewCreator viewCreator = new ViewCreator(name, context, attrs);
                boolean isSuccess = applyAttrs(context, attrs, viewCreator);
                if (isSuccess) {
                    if(!successReported) {
                        AnalyticsTracker.logLoadSkin(context,"success",0,"3.18.0");
                        successReported=true;
                    }
                    // Can be null when nothing was skinned; the inflater then creates the view
                    // itself.
                    return viewCreator.getCreatedView();
                } else {
                    AnalyticsTracker.logLoadSkin(context,"fail",-1,"3.18.0");
                }
            }
        }
        return null;
    }

    /**
     * Lets SkinAttrApplier obtain a view without knowing how it is built.
     */
    interface ViewSupplier {
        public abstract View supply();
    }

    class ViewCreator implements ViewSupplier {

        private Context context;
        private String tagName;

        private View view;
        private AttributeSet attrs;

        public ViewCreator(String tagName, Context context, AttributeSet attributeSet) {
            this.tagName = tagName;
            this.context = context;
            this.attrs = attributeSet;
        }

        @Override
        public View supply() {
            try {
                // A tag without a dot is a framework name and gets a package prefix: View is built
                // from android.view., while a tag such as TextView becomes
                // android.widget.TextView. A dotted tag is passed as the full class name.
                if(-1 == tagName.indexOf('.')) {
                    if("View".equals(tagName)) {
                        this.view = LayoutInflater.from(context).createView(tagName, "android.view.", attrs);
                    }
                    if(null == this.view){
                        this.view = LayoutInflater.from(context).createView(tagName, "android.widget.", attrs);
                    }
                    if(null == this.view){
                        this.view = LayoutInflater.from(context).createView(tagName, "android.webkit.", attrs);
                    }
                }else{
                    this.view = LayoutInflater.from(context).createView(tagName, null, attrs);
                }
            } catch (Exception e) {
                // Any creation error is logged and gives null; the attribute handlers then skip
                // their work and the inflater falls back.
                Logger.log(e);
                this.view = null;
            }
            // The skin's font, when one loaded, goes onto every TextView subclass, for example
            // Button and EditText.
            if (view != null && view instanceof TextView && SkinManager.getOrCreateInstance().getTypeface() != null) {
                ((TextView) view).setTypeface(SkinManager.getOrCreateInstance().getTypeface());
            }
            return view;
        }

        /**
         * Returns the view built by supply, or null if supply never ran or failed.
         */
        public View getCreatedView() {
            return view;
        }
    }





}
