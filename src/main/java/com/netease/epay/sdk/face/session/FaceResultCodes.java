/*
 * A static lookup for face-flow result codes. entries maps each code to a message for the user and
 * a retryable flag, and codeList holds further codes that callers test with isListed. Both tables
 * are filled once in the static initializer and are then only read through getEntry and isListed.
 * A code missing from entries makes getEntry return null, so callers need their own fallback for
 * unknown codes.
 */
package com.netease.epay.sdk.face.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceResultCodes {

    /**
     * Keyed by ResultEntry.code; put replaces any earlier entry that has the same code.
     */
    private static Map<String, ResultEntry> entries = new HashMap<>();
    private static List<String> codeList = new ArrayList<>();//需要单独识别的错误码

    /**
     * Several codes share each of these messages, so editing one string changes the text for every
     * code that uses it.
     */
    private static String defaultErrorMsg = "服务异常，请稍后重试";
    private static String idCardFormatErrorMsg = "您的身份证号格式错误，无法人脸识别，请联系客服处理";
    private static String notPhoneErrorMsg = "您当前的运行环境不是手机，请更换到手机后重试";
    private static String networkErrorMsg = "网络异常，请重试";
    private static String cameraPermissionErrorMsg = "您的相机权限未打开，请前往系统设置后重试";
    private static String cameraErrorMsg = "相机运行中出错，请稍后重试";
    private static String recordErrorMsg = "视频录制中出错，请稍后重试";
    private static String keepStillHintMsg = "请勿晃动人脸,保持姿势";
    private static String videoSizeErrorMsg = "视频大小不满足要求，请重新录制";
    private static String livenessTimeoutMsg = "活体检测超时，请重试";
    private static String faceOutOfFrameMsg = "检测中人脸移出框外，请重试";
    private static String retryLimitMsg = "尝试次数超过限制，请稍后再试";
    private static String noVoiceMsg = "没有检测到读数声音，请重试";


    static{
        // All of 11000 to 11007 are non-retryable; only 11002 and 11007 have their own messages.
        put(new ResultEntry("11000", defaultErrorMsg, false));
        put(new ResultEntry("11001", defaultErrorMsg, false));
        put(new ResultEntry("11002", idCardFormatErrorMsg, false));
        put(new ResultEntry("11003", defaultErrorMsg, false));
        put(new ResultEntry("11004", defaultErrorMsg, false));
        put(new ResultEntry("11005", defaultErrorMsg, false));
        put(new ResultEntry("11006", defaultErrorMsg, false));
        put(new ResultEntry("11007", notPhoneErrorMsg, false));

        // The codes ending in 100 or 200 under the 21, 31 and 51 prefixes all use the network
        // message and are retryable.
        put(new ResultEntry("21100", networkErrorMsg, true));
        put(new ResultEntry("21200", networkErrorMsg, true));

        put(new ResultEntry("31100", networkErrorMsg, true));
        put(new ResultEntry("31200", networkErrorMsg, true));

        // Within 41001 to 41012, only 41005 to 41008 and 41011 are retryable; the rest are marked
        // non-retryable.
        put(new ResultEntry("41001", defaultErrorMsg, false));
        put(new ResultEntry("41002", cameraPermissionErrorMsg, false));
        put(new ResultEntry("41003", cameraErrorMsg, false));
        put(new ResultEntry("41004", recordErrorMsg, false));
        put(new ResultEntry("41005", keepStillHintMsg, true));
        put(new ResultEntry("41006", videoSizeErrorMsg, true));
        put(new ResultEntry("41007", livenessTimeoutMsg, true));
        put(new ResultEntry("41008", faceOutOfFrameMsg, true));
        put(new ResultEntry("41009", defaultErrorMsg, false));
        put(new ResultEntry("41010", retryLimitMsg, false));
        put(new ResultEntry("41011", noVoiceMsg, true));
        put(new ResultEntry("41012", defaultErrorMsg, false));

        put(new ResultEntry("51100", networkErrorMsg, true));
        put(new ResultEntry("51200", networkErrorMsg, true));

        // Codes are compared as whole strings, so the leading zero matters: "90142" would not
        // match "090142". The list skips 090154 to 090160, 090164 to 090166 and 090172.
        codeList.add("090142");
        codeList.add("090143");
        codeList.add("090144");
        codeList.add("090145");
        codeList.add("090146");
        codeList.add("090147");
        codeList.add("090148");
        codeList.add("090149");
        codeList.add("090150");
        codeList.add("090151");
        codeList.add("090152");
        codeList.add("090153");

        codeList.add("090161");
        codeList.add("090162");
        codeList.add("090163");

        codeList.add("090167");
        codeList.add("090168");
        codeList.add("090169");
        codeList.add("090170");
        codeList.add("090171");
        codeList.add("090173");
        codeList.add("090174");
        codeList.add("090175");
        codeList.add("090176");
        codeList.add("090177");
    }

    /**
     * Returns null for any code that was never registered, including a null code.
     */
    public static ResultEntry getEntry(String code) {
        return entries.get(code);
    }


    private static void put(ResultEntry entry) {
        entries.put(entry.code, entry);
    }

    /**
     * A linear scan over the 25 listed codes; a null code returns false.
     */
    public static boolean isListed(String code) {
        return codeList.contains(code);
    }

    /**
     * One row of the table: code doubles as the map key, message is the text to show, and
     * retryable is the flag callers read.
     */
    public static class ResultEntry {
        public String code;
        public String message;
        public boolean retryable;

        public ResultEntry(String code, String message, boolean retryable) {
            this.code = code;
            this.message = message;
            this.retryable = retryable;
        }
    }
}
