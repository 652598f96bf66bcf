/*
 * Relay screen for notification taps. It copies the "ext" extra onto the app's launch intent,
 * starts that intent with clear-top and single-top flags so an existing task is reused, and
 * finishes itself.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 通知消息的处理
 */

public class NotificationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String data = this.getIntent().getStringExtra("ext");

        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ext", data);
        startActivity(intent);
        finish();
    }

}
