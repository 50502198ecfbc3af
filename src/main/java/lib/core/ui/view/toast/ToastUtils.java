package lib.core.ui.view.toast;

import android.content.Context;

import shared.core.frame.util.toast.ToastUtil;

/** Short toast under the sign pad utilities' name. */
public class ToastUtils {

    public static void show(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
