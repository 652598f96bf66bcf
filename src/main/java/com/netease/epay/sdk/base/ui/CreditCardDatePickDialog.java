/*
 * Shows an AlertDialog with two NumberPickers, month 1–12 and a two-digit year from the current
 * one to 20 ahead. The listener gets the choice only when the positive button is pressed.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 信用卡有效期（月、年）选择
 */
public class CreditCardDatePickDialog {

    public static void show(Context context, final CreditDatePickListener listener) {
        final NumberPicker month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        final NumberPicker year = new NumberPicker(context);
        // Only the last two digits of the year are kept, and the upper bound is that value plus 20
        // without wrapping.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
        year.setMinValue(thisYear);
        year.setMaxValue(thisYear + 20);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(month);
        layout.addView(year);
        new AlertDialog.Builder(context)
                .setTitle("选择有效期")
                .setView(layout)
                .setNegativeButton(R.string.epaysdk_cancel, null)
                .setPositiveButton(R.string.epaysdk_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The same choice is given in two zero-padded forms, e.g. month 3 and
                            // year 27 give "03/27" for display and "0327" compact; Locale.US keeps
                            // the digits ASCII.
                            listener.onDateSet(String.format(Locale.US, "%02d/%02d", month.getValue(), year.getValue()),
                                    String.format(Locale.US, "%02d%02d", month.getValue(), year.getValue()));
                        }
                    }
                })
                .show();
    }
}
