/*
 * Reply to a page command. Every factory ends in the String version, turning an int code into its
 * decimal string, so isSuccess treats int 0 and string "0" alike. The factories never set result.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

/**
 * 命令的处理结果：retCode 0成功、1处理失败、3参数错误、7用户取消；服务端错误时为其错误码
 */
public class FinanceRep {
    public String command;
    public String retCode;
    public String retDesc;
    public JSONObject result;

    public static FinanceRep createRep(int code, String command) {
        // The description is left null.
        return createRep(String.valueOf(code), null, command);
    }

    public static FinanceRep createRep(int code, String msg, String command) {
        return createRep(String.valueOf(code), msg, command);
    }

    public static FinanceRep createRep(String code, String msg, String command) {
        FinanceRep rep = new FinanceRep();
        rep.retCode = code;
        rep.retDesc = msg;
        rep.command = command;
        return rep;
    }

    public boolean isSuccess() {
        return "0".equals(retCode);
    }
}
