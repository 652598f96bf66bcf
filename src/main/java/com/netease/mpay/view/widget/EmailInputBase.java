/*
 * Lets login pages read, set and hint the account field without knowing whether domain suggestions
 * are attached.
 */
package com.netease.mpay.view.widget;

/**
 * An account (e-mail) input as the login pages use it, plain or with domain suggestions.
 */
public interface EmailInputBase {
    String getText();

    void setText(String text);

    void setHint(String hint);
}
