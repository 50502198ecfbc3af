/*
 * Sends messages to logcat; logError also appends them to the LogWriter file unless the tag is
 * exactly --Method--.
 */
package app.sof.params;

import android.util.Log;

public class LogUtil {
    public static int logError(String sign, String msg) {
        try {

            if (!sign.equals("--Method--")) {
                LogWriter.writeLog(sign,null, msg,false);
            }
            return Log.e(sign,msg);
        } catch (Exception ex) {
            // Any exception from logging yields Log.ERROR instead of propagating.
            return Log.ERROR;
        }
    }
    public static int logInfo(String sign, String msg){
        try {
            return Log.i(sign,msg);
        } catch (Exception e){
            e.printStackTrace();
            return Log.ERROR;
        }
    }

}
