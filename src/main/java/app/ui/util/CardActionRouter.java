package app.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import shared.core.frame.util.toast.ToastUtil;

/**
 * Opens the link of a card, banner or text (a web address or another scheme) with the app that handles
 * it. {@code hideNavBar} is for an in-app web page; the system's viewer has no bar to hide.
 */
public class CardActionRouter {

    private static final CardActionRouter INSTANCE = new CardActionRouter();

    public static CardActionRouter getInstance() {
        return INSTANCE;
    }

    public void openUrl(Context context, String url, boolean hideNavBar) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, url);
        }
    }

    public void navigate(Context context, String url, boolean hideNavBar) {
        openUrl(context, url, hideNavBar);
    }
}
