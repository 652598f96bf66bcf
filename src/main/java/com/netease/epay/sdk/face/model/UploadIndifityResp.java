/*
 * Data holder for the parameters returned before face verification; it has no logic.
 */
package com.netease.epay.sdk.face.model;

/**
 * 腾讯云刷脸前上传身份信息的返回：启动刷脸SDK所需的参数
 */
public class UploadIndifityResp {
    public String orderNo;
    public String faceId;
    public String appId;
    public String nonce;
    public String userId;
    public String sign;
    public String license;
}
