/*
 * Carries a scanned QR string, an extra data string, a QrCodeScannerCallback and QrScannerOptions
 * to the scanning flow, on top of the AuthIntent fields. The callback and options are not put in
 * the extras: putExtras registers each in its ApiManager registry and stores the id, and the
 * Intent constructor looks them up, treating -1 as absent. parseQrData turns the raw string into
 * one of three QrData kinds: a URL with data_id, a URL with uuid, or a JSON object with id and
 * action.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.ApiManager;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.QrCodeScannerCallback;
import com.netease.mpay.ServerUrls;
import com.netease.mpay.codescanner.QrScannerOptions;
import com.netease.mpay.widget.StringUtils;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class QrScanIntent extends AuthIntent {

    /**
     * Private; callers get its meaning through parseQrData rather than the raw text.
     */
    private String qrData;
    public String qrExtraData;
    public QrCodeScannerCallback scannerCallback;
    public QrScannerOptions scannerOptions;

    public QrScanIntent(Intent intent) {
        super(intent);
        qrData = GameIntent.getString(intent, ExtraKey.QR_CODE_SCANNER_DATA);
        qrExtraData = GameIntent.getString(intent, ExtraKey.QR_CODE_SCANNER_EXTRA_DATA);
        long id = GameIntent.getLong(intent, ExtraKey.QR_CODE_SCANNER_CALLBACK);
        // A key that was never written reads as -1 and leaves the callback null.
        scannerCallback = id != -1 ? ApiManager.getInstance().qrCodeCallbacks.get(id) : null;
        long id2 = GameIntent.getLong(intent, ExtraKey.QR_CODE_SCANNER_EXT_CALLBACK);
        scannerOptions = id2 != -1 ? ApiManager.getInstance().qrScannerOptions.get(id2) : null;
    }

    public QrScanIntent(GameIntentArgs args,
                        String qrData,
                        String qrExtraData,
                        AuthenticationCallback callback,
                        QrCodeScannerCallback qrCodeScannerCallback,
                        QrScannerOptions qrScannerOptions) {
        super(args, callback, null, false);
        this.qrExtraData = qrExtraData;
        this.qrData = qrData;
        this.scannerCallback = qrCodeScannerCallback;
        this.scannerOptions = qrScannerOptions;
    }

    @Override
    protected void putExtras(Bundle extras) {
        super.putExtras(extras);
        GameIntent.putString(extras, ExtraKey.QR_CODE_SCANNER_DATA, qrData);
        GameIntent.putString(extras, ExtraKey.QR_CODE_SCANNER_EXTRA_DATA, qrExtraData);

        // Ids are written only for non-null values, so the reader sees the -1 default for anything
        // left out.
        if (scannerCallback != null) {
            GameIntent.putLong(extras, ExtraKey.QR_CODE_SCANNER_CALLBACK,
                    ApiManager.getInstance().qrCodeCallbacks.add(scannerCallback));
        }

        if (null != scannerOptions) {
            GameIntent.putLong(extras, ExtraKey.QR_CODE_SCANNER_EXT_CALLBACK,
                    ApiManager.getInstance().qrScannerOptions.add(scannerOptions));
        }
    }

    public static class UuidQrData extends QrData {

        public String uuid;

        UuidQrData(String uuid) {
            this.uuid = uuid;
        }
    }

    public static class DataIdQrData extends QrData {

        public String uid;
        public String dataId;

        DataIdQrData(String uid, String dataId) {
            this.uid = uid;
            this.dataId = dataId;
        }
    }

    public static class JsonQrData extends QrData {

        public String id;
        public String action;

        JsonQrData(String id, String action) {
            this.id = id;
            this.action = action;
        }
    }

    /**
     * Base type for parse results; callers tell the kinds apart by their subclass.
     */
    public static class QrData {

        public static class QrDataParser {
            String rawData;

            public QrDataParser(String data) {
                rawData = data;
            }

            public QrData parse() {
                Logger.log("parse qr data : " + rawData);
                // Scan URLs are read by their query parameters and JSON strings by their fields; a
                // string that fails both checks returns null.
                if (ServerUrls.isQrcodeScanUrl(rawData)) {
                    try {
                        URL url = new URL(rawData.trim());
                        // Example: a URL with uid=7 and data_id=abc gives DataIdQrData("7", "abc")
                        // even when uuid is also present, one with only uuid=x gives
                        // UuidQrData("x"), and one with neither falls through to null.
                        Map<String, String> params = StringUtils.parseQueryParams(url);
                        String uuid = params.get("uuid");
                        String uid = params.get("uid");
                        String dataId = params.get("data_id");
                        if (!TextUtils.isEmpty(dataId)) {
                            // QRCode带有dataId
                            return new DataIdQrData(uid, dataId);
                        } else if (!TextUtils.isEmpty(uuid)) {
                            // 二维码只有uuid
                            return new UuidQrData(uuid);
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                } else if (ServerUrls.isMpayQrcodeJson(rawData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rawData);
                        // getString throws when a key is missing, so JSON lacking id or action is
                        // logged and gives null.
                        String id = jsonObject.getString("id");
                        String action = jsonObject.getString("action");
                        return new JsonQrData(id, action);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
                return null;
            }
        }
    }

    public QrData parseQrData() {
        // Parses afresh on every call; nothing is cached.
        return new QrData.QrDataParser(qrData).parse();
    }
}
