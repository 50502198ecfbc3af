package shared.core.frame.util.toast;

import android.content.Context;
import android.widget.Toast;

import app.base.AppContext;

/** Short and long toasts, from a given context or from the application. */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, String msg, boolean isLong) {
        Toast.makeText(context.getApplicationContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(String msg) {
        show(AppContext.getApplication(), msg, false);
    }

    public static void toast(String msg) {
        show(msg);
    }

    public static void toastShort(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showLong(String msg) {
        show(AppContext.getApplication(), msg, true);
    }
}
