/*
 * Models rows of a sign-method list in two variants. Plain items are always required and never
 * enabled, and they carry a checked flag. Typed items are never required, and they carry an
 * enabled flag, a description and a method id. Callers read both through the same abstract
 * getters.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.server.response.SignMethods;

abstract class SignMethodItem {

    int signMethodType;
    boolean isRequired;
    String title;
    String subtitle;

    SignMethodItem(boolean isRequired, int signMethodType, String title, String subtitle) {
        this.signMethodType = signMethodType;
        this.isRequired = isRequired;
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Both subclasses return an icon resource id looked up through SignMethods.SignMethod.
     */
    abstract int getSignMethodType();

    abstract boolean isEnabled();

    abstract boolean isChecked();

    abstract String getDescription();
    
    abstract int getMethodId();
    
    static class PlainSignMethodItem extends SignMethodItem{
        boolean checked;
        PlainSignMethodItem(int signMethodType, String title, String subtitle, boolean checked) {
            // Plain items always pass true for isRequired.
            super(true, signMethodType, title, subtitle);
            this.checked = checked;
        }

        @Override
        int getSignMethodType() {
            // Uses the fallback icon lookup on the base signMethodType field.
            return SignMethods.SignMethod.getFallbackIconRes(signMethodType);
        }

        @Override
        boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        String getDescription() {
            return null;
        }

        @Override
        int getMethodId() {
            // -1 is returned because plain items carry no method id.
            return -1;
        }
        
    }
    
    static class TypedSignMethodItem extends SignMethodItem{
        int methodType;
        boolean enabled;
        String extra;

        TypedSignMethodItem(int signMethodType, int methodType, String title, String subtitle, String extra, boolean enabled) {
            // Typed items always pass false for isRequired.
            super(false, signMethodType, title, subtitle);
            this.methodType = methodType;
            this.extra = extra;
            this.enabled = enabled;
        }

        @Override
        int getSignMethodType() {
            // The icon comes from methodType, not from the base signMethodType field.
            return SignMethods.SignMethod.getIconRes(methodType);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        boolean isChecked() {
            return false;
        }

        @Override
        public String getDescription() {
            return extra;
        }

        @Override
        public int getMethodId() {
            return methodType;
        }
    }
}
