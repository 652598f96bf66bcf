package com.netease.mpay.view.login;

import com.netease.mpay.view.login2.LoginErrorListener;

/**
 * What every login page reports to its presenter: the header's back and close buttons, and errors
 * to show.
 */
public interface LoginPageCallback extends LoginErrorListener {

    /**
     * Back button: one step back, to the screen before this one.
     */
    void onGoBack();

    /**
     * Close button: leaves the whole flow.
     */
    void onNavigateBack();
}
