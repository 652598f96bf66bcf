/*
 * Data holder for face detection configuration; all liveness parameters are kept as strings.
 */
package com.netease.epay.sdk.face.model;

/**
 * faceDetect_main_config.data的返回：刷脸渠道与活体检测参数
 */
public class FaceMain {
    public boolean isNeedSetShortPwd;
    // ST 或 WEBANK_SDK
    public String suggestChannel;
    // 动作序列，如 "blink,nod"
    public String livenessSeq;
    public String livenessLevel;
    public String hackThreshold;
    public String detectTimeout;
    public String checkType;
}
