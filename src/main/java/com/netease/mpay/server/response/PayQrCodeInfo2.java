/*
 * Carries the three strings of the reply as public fields, with no logic of its own.
 */
package com.netease.mpay.server.response;

/**
 * A pay QR code made for an order (paid by scanning it in another app): the code's content, the
 * icon of the app that scans it and that app's name.
 */
public class PayQrCodeInfo2 extends BaseResponse {
    public String qrContent;
    public String url;
    public String appName;
}
