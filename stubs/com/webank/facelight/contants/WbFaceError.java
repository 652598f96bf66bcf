/*
 * Stand-in for the face-verification vendor SDK's error bean.
 */
package com.webank.facelight.contants;

import java.io.Serializable;

public class WbFaceError implements Serializable {
    private String domain;
    private String code;
    private String desc;
    private String reason;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
