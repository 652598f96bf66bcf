/*
 * Stand-in for the OCR kit's entry (a vendor recognition engine with its camera screen, not
 * served): opens the stand-in scan screen (OcrScanActivity) for a result on the given activity.
 * The screen hands back the number it is given, the way the kit returns a recognised card.
 */
package com.netease.epay.brick.ocrkit;

import android.app.Activity;
import android.content.Intent;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;

public class OcrModelLoadTask {
    static final int REQUEST_SCAN = 0x0c2;

    private final Activity activity;
    private final int type;
    private Class<? extends OcrCallback> callbackClass;
    private String cardKeeper;

    public OcrModelLoadTask(Activity activity, int type, String licensePath) {
        this.activity = activity;
        this.type = type;
    }

    public void setEventCallbackClass(Class<? extends OcrCallback> callbackClass) {
        this.callbackClass = callbackClass;
    }

    public void setCardKeeper(String cardKeeper) {
        this.cardKeeper = cardKeeper;
    }

    public void execute() {
        Intent intent = new Intent(activity, OcrScanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cardKeeper", cardKeeper);
        intent.putExtra("callbackClass", callbackClass == null ? null : callbackClass.getName());
        activity.startActivityForResult(intent, REQUEST_SCAN);
    }
}
