/*
 * Holds optional licence records for face detection and OCR and flattens each into a time and a
 * download URL through getters. Every getter returns null when its record is absent.
 */
package com.netease.epay.sdk.model;

public class SenseTimeLicenceInfo {
    public static final String cmd_ocr = "ocr";
    public static final String cmd_face = "face";

    // 人脸识别信息
    private Info faceDetectLicenceInfo;
    // ocr识别信息
    private Info ocrScanLicenceInfo;


    /**
     * Being private, this nested type never reaches callers; they only see the plain strings the
     * getters copy out.
     */
    private static class Info {
        public String licenceTime;
        public String licenceDownloadUrl;
    }

    /**
     * Null here can mean either that the face record is missing or that its licenceTime is unset;
     * callers cannot tell these apart.
     */
    public String getFaceLicenseTime() {
        if (faceDetectLicenceInfo != null) {
            return faceDetectLicenceInfo.licenceTime;
        }
        return null;
    }

    public String getFaceLicenseUrl() {
        if (faceDetectLicenceInfo != null) {
            return faceDetectLicenceInfo.licenceDownloadUrl;
        }
        return null;
    }

    public String getOcrLicenseTime() {
        if (ocrScanLicenceInfo != null) {
            return ocrScanLicenceInfo.licenceTime;
        }
        return null;
    }

    public String getOcrLicenseUrl() {
        if (ocrScanLicenceInfo != null) {
            return ocrScanLicenceInfo.licenceDownloadUrl;
        }
        return null;
    }
}
