/*
 * Maps layout attribute names to the SkinAttr subclass that can reskin them and copies in the
 * resource details. isSkinAttr decides which attributes the inflater inspects, and createAttr
 * builds the handler or returns null.
 */
package com.netease.mpay.skin;

public class SkinAttrFactory {

    /**
     * Names are compared exactly, without trimming. For example, textSize and text both give a
     * DimenAttr, divider gives a DividerAttr, and style or an unknown name gives null.
     */
    public static SkinAttr createAttr(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        SkinAttr attr;
        if ("background".equals(attrName) || "src".equals(attrName)
                || "popupBackground".equals(attrName) || "drawableBottom".equals(attrName)
                || "drawableTop".equals(attrName) || "drawableLeft".equals(attrName)
                || "drawableRight".equals(attrName)) {
            attr = new DrawableAttr();
        } else if ("textColor".equals(attrName) || "textColorHint".equals(attrName)
                || "textColorLink".equals(attrName)) {
            attr = new TextColorAttr();
        } else if ("divider".equals(attrName)) {
            attr = new DividerAttr();
        } else if ("textSize".equals(attrName) || "text".equals(attrName)) {
            attr = new DimenAttr();
        } else if ("textCursorDrawable".equals(attrName)) {
            attr = new CursorDrawableAttr();
        } else {
            return null;
        }
        attr.name = attrName;
        attr.refId = attrValueRefId;
        attr.refName = attrValueRefName;
        attr.typeName = attrValueTypeName;
        return attr;
    }

    /**
     * Also accepts style, which the inflater expands into its own attributes instead of turning it
     * into a SkinAttr. Only the drawable names and style are trimmed before comparing. A null name
     * throws NullPointerException.
     */
    public static boolean isSkinAttr(String attrName) {
        return "background".equals(attrName.trim()) || "src".equals(attrName.trim())
                || "popupBackground".equals(attrName.trim()) || "drawableTop".equals(attrName.trim())
                || "drawableLeft".equals(attrName.trim()) || "drawableRight".equals(attrName.trim())
                || "drawableBottom".equals(attrName.trim()) || "style".equals(attrName.trim())
                || "textColor".equals(attrName) || "textColorHint".equals(attrName)
                || "textColorLink".equals(attrName) || "divider".equals(attrName) || "textSize".equals(attrName) || "text".equals(attrName)
                || "textCursorDrawable".equals(attrName);
    }
}
