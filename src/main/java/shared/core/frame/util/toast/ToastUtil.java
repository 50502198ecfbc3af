/*
 * Shows a toast on the main thread whatever thread calls it: every method ends in the
 * three-argument show, and the one-argument ones use the application from AppContext.
 */
package shared.core.frame.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.base.AppContext;

/** Short and long toasts, from a given context or from the application; callable from any thread. */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        show(context, msg, false);
    }

    public static void show(Context context, String msg, boolean isLong) {
        // The application context keeps an Activity from being held by the toast; the context
        // passed in must not be null.
        Runnable toast = () -> Toast.makeText(context.getApplicationContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            // Off the main thread the toast is posted to the main looper and shows after its
            // pending work.
            new Handler(Looper.getMainLooper()).post(toast);
        }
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
