/*
 * Starts the messaging app with an ACTION_SENDTO intent that has the number in an smsto: uri and
 * the text in the sms_body extra.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.netease.mpay.Logger;

/**
 * SMS uplink: opens the phone's messaging app with the number and the text the server asked the
 * user to send.
 */
public class CaptchaHelper {

    public static void sendSms(Activity activity, String content, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }
}
