// Stand-in for the error texts of the junyufr liveness SDK (not served): the message shown after a liveness
// error code.
package liveness;

public class LiveErrorMessages {
    public static final int NO_ACTION = 1001;
    public static final int TIMEOUT = 1002;
    public static final int WRONG_ACTION = 1003;
    public static final int NO_FACE = 1004;
    public static final int CAMERA = 1005;

    public static String getMessage(int code) {
        switch (code) {
            case NO_ACTION:
                return "未设置检测动作";
            case TIMEOUT:
                return "检测超时";
            case WRONG_ACTION:
                return "动作错误";
            case NO_FACE:
                return "未检测到人脸";
            case CAMERA:
                return "相机打开失败";
            default:
                return "活体检测失败";
        }
    }
}
