/*
 * Two raw int codes of a contract QR poll, with no mapping of its own.
 */
package com.netease.mpay.server.response;

/** State of a contract QR code: signStatus 1 signed; scanStatus 0 not scanned, 1 scanned, 2 expired. */
public class QrSignStatusResponse extends BaseResponse {
    public int signStatus;
    public int scanStatus;
}
