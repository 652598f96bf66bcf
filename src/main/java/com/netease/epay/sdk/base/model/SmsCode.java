package com.netease.epay.sdk.base.model;

/**
 * 发送验证码（send_auth_code.htm）的返回：成功即已发出，没有业务字段
 */
public class SmsCode {
}
