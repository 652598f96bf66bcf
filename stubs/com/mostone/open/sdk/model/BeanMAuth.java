/*
 * Stand-in for the auth app's SDK (com.mostone.open.sdk): an authorization request and its answer
 * (resCode 0 with the auth code, -2 cancelled, other codes failed).
 */
package com.mostone.open.sdk.model;

public class BeanMAuth {
    public static class Req {
    }

    public static class Resp {
        public int resCode;
        public String authCode;
    }
}
