/*
 * Holds one shared constant selecting the face-verification mode, fixed at REFLECTION.
 */
package app.cert.bzt;

import com.webank.facelight.ui.FaceVerifyStatus;

public class FaceVerifyConfig {
    // 默认活体检测方式
    public static final FaceVerifyStatus.Mode verifyMode = FaceVerifyStatus.Mode.REFLECTION;
}
