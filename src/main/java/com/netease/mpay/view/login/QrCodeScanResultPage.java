/*
 * Shows the result of a QR scan in one of two panels of its layout. bindContent sets cancelability
 * from the callback and creates the view cache, so showScanResult works only after bindContent has
 * run. Each call fills the panel for the given state, hides the other panels that were shown
 * before, and makes that panel's button call onScanResultAction.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

import java.util.HashMap;
import java.util.Map;

public class QrCodeScanResultPage extends BaseLoginPage<Void, QrCodeScanResultPage.ScanResultCallback> {
    private ScanResultViewCache scanResultCache;

    public QrCodeScanResultPage(Activity activity, ScanResultCallback listener) {
        super(activity, null, listener, R.layout.netease_mpay__qrcode_scan_result);
    }

    @Override
    void bindContent() {
        // With no callback the page is not cancelable.
        setCancelable(listener != null ? listener.isCancelable() : false);
        scanResultCache = new ScanResultViewCache();
    }

    public void showScanResult(ScanResultState state) {
        // Stays null for any state without a case, so no click handler is attached.
        Button b = null;
        switch (state) {
            case LOGIN_QR_CODE_SCANNED: {
                // Scanned state: the button's label becomes the retry-scan text.
                ViewGroup scanedSuccess = scanResultCache.findScanResultView(R.id.netease_mpay__qrcode_scanned_success);
                ((TextView) scanedSuccess.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__scan_qrcode_success);
                ((TextView) scanedSuccess.findViewById(R.id.netease_mpay__description_text)).setText(R.string.netease_mpay__confirm_on_mobile);
                b = (Button) scanedSuccess.findViewById(R.id.netease_mpay__ok);
                b.setText(R.string.netease_mpay__retry_scan);
            }
            break;
            case QR_CODE_EXPIRED: {
                // Expired state: the same panel ids are filled with the expired texts, and the
                // button becomes refresh.
                ViewGroup expired = scanResultCache.findScanResultView(R.id.netease_mpay__qrcode_expired);
                ((TextView) expired.findViewById(R.id.netease_mpay__result_text)).setText(R.string.netease_mpay__scan_qrcode_expired);
                ((TextView) expired.findViewById(R.id.netease_mpay__description_text)).setText(R.string.netease_mpay__refresh_qrcode);
                b = (Button) expired.findViewById(R.id.netease_mpay__ok);
                b.setText(R.string.netease_mpay__refresh);
            }
            break;
        }
        if (b != null) {
            b.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The listener is checked again at click time, not only when the handler is
                    // attached.
                    if (null != listener) {
                        listener.onScanResultAction();
                    }
                }
            }.build());
        }
    }

    public interface ScanResultCallback extends LoginPageCallback {

        void onScanResultAction();

        boolean isCancelable();

    }

    public enum ScanResultState {
        LOGIN_QR_CODE_SCANNED,
        QR_CODE_EXPIRED
    }

    /**
     * Keeps each panel found so far, keyed by view id, so repeat lookups skip findViewById and
     * earlier panels can be hidden.
     */
    private class ScanResultViewCache {
        HashMap<Integer, ViewGroup> viewMap;

        ViewGroup findScanResultView(int id) {
            // The map is created on the first lookup.
            if (null == viewMap) {
                viewMap = new HashMap<Integer, ViewGroup>();
            }
            ViewGroup vgResult = viewMap.get(id);
            if (null == vgResult) {
                // The id must name a ViewGroup in the current layout, because the result is cast
                // and then made visible.
                vgResult = (ViewGroup) activity.findViewById(id);
            }
            // Hides only panels already in the map. For example, showing the scanned state and
            // then the expired state sets the scanned panel to GONE and the expired one to
            // VISIBLE.
            for (Map.Entry<Integer, ViewGroup> entry : viewMap.entrySet()) {
                if (null != entry && id != entry.getKey()) {
                    ViewGroup vg = entry.getValue();
                    if (null != vg) {
                        vg.setVisibility(View.GONE);
                    }
                }
            }
            vgResult.setVisibility(View.VISIBLE);
            // The panel is stored after the loop, so on its first lookup the loop has no entry for
            // it.
            viewMap.put(id, vgResult);
            return vgResult;
        }
    }
}
