/*
 * Response model holding the list of available verification methods and the account state.
 */
package com.netease.epay.sdk.psw.model;

import java.util.List;

/**
 * 找回密码可用的身份验证方式（SMS：短信加验卡，FACE_DETECT：刷脸），首个为推荐方式
 */
public class PwdVerifyMethod {
    public List<String> resultList;
    // 账户状态（是否新用户）
    public String userState;
}
