package com.netease.epay.sdk.face.model;

/**
 * 腾讯云刷脸结果查询的返回，成功即通过
 */
public class FetchFaceResultResp {
}
