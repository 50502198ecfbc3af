/*
 * Replaces the status screen's login step: goLogin opens the new login page with an update check
 * requested and closes this activity.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

@Route(path = "/activity/initstatus")
public class BztInitStatusActivity extends InitStatusActivity {
    @Override
    public void goLogin() {
        // 新登录页
        PageRouter.getsInstance() .build("/activity/bztNewLogin")
                .withBoolean("needCheckUpdate", true).navigation();
        finish();
    }
}
