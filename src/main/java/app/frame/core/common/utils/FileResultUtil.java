package app.frame.core.common.utils;

import android.app.Activity;
import android.content.Intent;

/** Hands a produced file back to the screen that asked for it, as the sign pad does ("resultData", "path"). */
public class FileResultUtil {

    public static void returnFile(Activity activity, String path) {
        Intent data = new Intent();
        data.putExtra("resultData", path);
        data.putExtra("path", path);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
