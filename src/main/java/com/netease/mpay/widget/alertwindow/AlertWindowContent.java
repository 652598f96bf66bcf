/*
 * AlertWindowManager.show calls createView once per show and uses getX and getY as offsets from
 * the centre.
 */
package com.netease.mpay.widget.alertwindow;

import android.view.View;

/**
 * What an alert window shows: its view and its offset from the centre of the screen.
 */
public interface AlertWindowContent {
    int getX();

    int getY();

    View createView();
}
