/*
 * Presenter that parses its launch intent as a plain GameIntent and finishes its activity straight
 * after the base onCreate, so it never shows content of its own.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;

public class NetTestResultPage extends BasePresenter<GameIntent> {
    public NetTestResultPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return new GameIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.finish();
    }
}
