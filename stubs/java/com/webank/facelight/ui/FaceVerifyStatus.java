package com.webank.facelight.ui;

/**
 * Stands in for the status class of WeBank's face verification SDK (com.webank.facelight, not served by any
 * registry): only the liveness-check mode that app.cert.bzt.FaceVerifyConfig names.
 */
public class FaceVerifyStatus {

    /** Liveness-check modes. */
    public enum Mode {
        REFLECTION
    }
}
