/*
 * Stand-in for the face-verification vendor SDK's status holder: only its compare modes.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION, ACT, NUM
    }
}
