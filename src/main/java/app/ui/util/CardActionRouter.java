package app.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.Entrance;
import com.quaralia.pagerouter.core.PageRouter;

import shared.core.frame.util.toast.ToastUtil;

/**
 * Opens the link of a card, banner or text: a web address in the app's web page screen
 * ("ejs.provider.openNewPage", {@code hideNavBar}: without its title bar), another scheme with the app that
 * handles it.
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
        if (android.webkit.URLUtil.isValidUrl(url)) {
            // a web page opens in the app's own web page screen
            java.util.Map<String, String> params = new java.util.HashMap<>();
            params.put("pageurl", url);
            params.put("pagestyle", hideNavBar ? "-1" : "0");
            app.router.Router.getInstance().routePathWithParams(context, "ejs.provider.openNewPage", params, null);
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

    /**
     * Opens an entrance of a card, application or banner: its native route, its H5 address or its
     * EPTH5 address, whichever its type names.
     */
    public void open(Fragment fragment, Context context, Entrance entrance) {
        if (entrance == null) {
            return;
        }
        if (entrance.hasAndroidEntrance()) {
            PageRouter.getsInstance().build(entrance.getAndroidEntrance()).navigation(context);
        } else if (entrance.hasH5Entrance()) {
            openUrl(context, entrance.getH5Entrance(), false);
        } else if (entrance.hasEPH5Entrance()) {
            openUrl(context, entrance.getEPH5Entrance(), false);
        }
    }

    public void handleClick(Fragment fragment, Context context, Entrance entrance) {
        open(fragment, context, entrance);
    }

    /** Opens a page given as {@code pageurl} with its {@code pagestyle} ("-1": without the title bar). */
    public void openPage(Context context, java.util.Map<String, String> params) {
        openUrl(context, params.get("pageurl"), "-1".equals(params.get("pagestyle")));
    }
}
