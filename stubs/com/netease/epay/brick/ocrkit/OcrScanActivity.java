/*
 * Stand-in for the OCR kit's scan screen. There is no camera to read a card from, so the screen
 * asks for the number; on "Scan" it bills the recognition through the host's callback, as the kit
 * does, and returns the number as the recognised one. Back returns cancelled.
 */
package com.netease.epay.brick.ocrkit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.callback.OcrCallback;

import java.util.HashMap;
import java.util.Map;

public class OcrScanActivity extends FragmentActivity {
    public static final int INPUT_ID = 0x0fc20001;
    public static final int SCAN_ID = 0x0fc20002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Card scan: no camera here, type the card number");
        final EditText input = new EditText(this);
        input.setId(INPUT_ID);
        Button scan = new Button(this);
        scan.setId(SCAN_ID);
        scan.setText("Scan");
        root.addView(title);
        root.addView(input);
        root.addView(scan);
        setContentView(root);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input.getText().toString().trim();
                if (!TextUtils.isEmpty(number)) {
                    recognised(number);
                }
            }
        });
    }

    private void recognised(String number) {
        OcrCallback callback = callback();
        if (callback != null) {
            Map<String, String> bill = new HashMap<>();
            bill.put("ocrType", getIntent().getIntExtra("type", 1) == 1 ? "BANK_CARD" : "ID_CARD");
            callback.call(this, "ocr_bill.htm", bill);
            callback.dataCollect("bankOCR", "scanSuccess", "bankOCRScan", new HashMap<String, String>());
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_card_number", number));
        finish();
    }

    private OcrCallback callback() {
        try {
            return (OcrCallback) Class.forName(getIntent().getStringExtra("callbackClass")).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
