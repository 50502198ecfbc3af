package com.quaralia.app.widget.sendto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.frame.main.share.data.ShareDataManager;

/**
 * The "send to" step (route /activity/sendto): content shared into the app by another app waits in
 * {@link ShareDataManager}; once the user is signed in (and unlocked) this page hands it to the main page,
 * with the shared intent's extras, and closes.
 */
public class SendToActivity extends FrmBaseActivity {

    public static void go(Context context) {
        Intent intent = new Intent(context, SendToActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent shared = ShareDataManager.getInstance().getShareData();
        ShareDataManager.getInstance().setShareData(null);
        PageRouter.Postcard postcard = PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0);
        if (shared != null) {
            postcard.withBundle(shared.getExtras());
        }
        postcard.navigation(this);
        finish();
    }
}
