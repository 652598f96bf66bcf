/*
 * The three step switches are fixed at construction, while the rule's acceptance and link stay
 * mutable and start as false and null.
 */
package com.netease.mpay.server.response;

/**
 * The switches of a mobile login step: whether the step is required, whether the user may switch
 * to another account or bind this one, and whether the service rules were accepted (with their
 * link).
 */
public class BaseSwitches extends BaseResponse {
    public final boolean required;
    public final boolean switchable;
    public final boolean bindable;
    public boolean ruleAccepted;
    public String ruleUrl;

    public BaseSwitches(boolean required, boolean switchable, boolean bindable) {
        this.required = required;
        this.switchable = switchable;
        this.bindable = bindable;
    }
}
