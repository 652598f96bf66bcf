package com.netease.epay.sdk.face.model;

/**
 * validate_liveness_info_v2.data的返回（livenessId由页面从报文直接读取）
 */
public class FaceValidateResp {
}
