/*
 * Plain response data holding a message, url, title, required flag and account options, with no
 * logic of its own.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.config.AccountInfo;

import java.util.ArrayList;

public class ActionInfo extends BaseResponse {

    public String message;
    public String url;

    public String title;
    public boolean required;

    public ArrayList<AccountInfo.Option> options;

}
