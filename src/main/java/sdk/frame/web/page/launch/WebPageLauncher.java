package sdk.frame.web.page.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;

/** Opens a web page of the app (a URL or a route of the web app, e.g. "#/appcenter/list") in the EJS page. */
public class WebPageLauncher {

    /**
     * @param showNavBar false hides the page's navigation bar
     * @param extras     further extras for the page, or null
     */
    public static void open(Context context, String title, boolean showNavBar, String url, Bundle extras) {
        EJSBean bean = new EJSBean(url);
        bean.pageStyle = showNavBar ? 1 : -1;
        Intent intent = new Intent(context, EJSWebLoader.class).putExtra("bean", bean).putExtra("title", title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
