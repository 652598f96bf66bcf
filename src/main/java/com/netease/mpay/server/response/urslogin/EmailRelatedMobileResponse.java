/*
 * Carries an email and the mobiles related to it; the list starts empty rather than null.
 */
package com.netease.mpay.server.response.urslogin;

import com.netease.mpay.server.response.BaseResponse;

import java.util.ArrayList;

public class EmailRelatedMobileResponse extends BaseResponse {
    public String email;
    public ArrayList<EmailRelatedMobile> mobiles = new ArrayList<>();
}
