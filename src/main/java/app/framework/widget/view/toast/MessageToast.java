package app.framework.widget.view.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** A short toast of a message; an empty message shows nothing. */
public class MessageToast {
    public static void show(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
