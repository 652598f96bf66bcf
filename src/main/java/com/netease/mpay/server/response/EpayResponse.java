/*
 * Marks a profile reply as a wallet order by overriding isEpay to return true, and adds the
 * confirmation page and the flag that isConfirmRequired reports.
 */
package com.netease.mpay.server.response;

/**
 * A pay profile whose order goes to the wallet: the wallet session and pay data are set. url is
 * the page the user confirms the payment on when the server asks for a confirmation.
 */
public class EpayResponse extends ProfileResponse {
    public String url;
    public boolean confirmRequired;

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    @Override
    public boolean isEpay() {
        return true;
    }
}
