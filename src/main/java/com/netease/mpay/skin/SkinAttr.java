/*
 * Base type for one skinnable attribute. It records the attribute name, the referenced resource
 * id, and that resource's entry and type names; subclasses apply it to a view.
 */
package com.netease.mpay.skin;

import android.view.View;

public abstract class SkinAttr {
    public String name;
    public int refId;
    public String refName;
    public String typeName;
/**
 * Receives whatever view the applier resolved, which is null when view creation failed, so the
 * implementations check it.
 */
public abstract void apply(View view);

    @Override
    public String toString() {
        return "SkinAttr \n" +
                "[\n" +
                "attrName=" + name + ", \n" +
                "attrValueRefId=" + refId + ", \n" +
                "attrValueRefName=" + refName + ", \n" +
                "attrValueTypeName=" + typeName + "\n" +
                "]";
    }
}
