/*
 * Builds its page in code: a single red "clear" row that opens a confirmation dialog. The dialog's
 * delete and dismiss listeners receive this activity, and the static getPresenter gives access to
 * the presenter created in onCreate. Presenter.delete sends the type's delete request, shows
 * loading while it runs, and on success ends the page with RESULT_OK; on failure it shows the
 * server's message and the page stays open.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contact.MessageSetDeleteListener;
import app.contact.MessageSetDismissListener;
import app.core.message.provider.MessageProvider;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import io.reactivex.Observable;
import message.api.MessageRequests;
import sdk.frame.ui.widget.dialog.DialogUtil;

/**
 * Settings of one message type (extras "typeid", "typename"), opened from the type's history: clearing its
 * messages, after a confirmation; the page then closes with RESULT_OK, so the history empties its list.
 */
public class MessageSetActivity extends FrmBaseActivity {
    private Presenter presenter;

    /**
     * Returns null until onCreate has created the presenter.
     */
    public static Presenter getPresenter(MessageSetActivity activity) {
        return activity.presenter;
    }

    /** Clears the type's messages on the message service. */
    public static class Presenter {
        private final MessageSetActivity activity;
        private final String typeId;

        /**
         * Package-private, so the presenter is created by the page itself with the "typeid" extra,
         * which may be null when the extra is missing.
         */
        Presenter(MessageSetActivity activity, String typeId) {
            this.activity = activity;
            this.typeId = typeId;
        }

        public void delete() {
            Observable<BaseData<JsonObject>> request = MessageRequests.deleteMessagesByType(typeId);
            // When no request can be built, delete does nothing: no loading is shown and no
            // message appears.
            if (request == null) return;
            // Loading is shown only after the request exists, so each path that shows it also
            // reaches a hideLoading in onSuccess or onError.
            activity.showLoading();
            request.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data) {
                    activity.hideLoading();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }

                @Override
                public void onError(int code, String message, JsonObject data) {
                    activity.hideLoading();
                    // A failed clear keeps the page open and shows the server's message, so the
                    // user can try again.
                    activity.toast(message);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeName = getIntent().getStringExtra("typename");
        // Without a type name the nav bar keeps its default title.
        if (!TextUtils.isEmpty(typeName)) pageControl.getNavBar().setTitle(typeName);
        MessageProvider.config(this);
        presenter = new Presenter(this, getIntent().getStringExtra("typeid"));
        TextView clear = new TextView(this);
        clear.setText(R.string.msg_set_clear);
        clear.setTextColor(Color.RED);
        clear.setGravity(Gravity.CENTER);
        clear.setBackgroundColor(Color.WHITE);
        // The dialog has no title (null), only the confirmation text.
        clear.setOnClickListener(v -> DialogUtil.showConfirmDialog(this, null, getString(R.string.msg_set_clear_confirm),
                new MessageSetDeleteListener(this), new MessageSetDismissListener(this)));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // LayoutParams take raw pixels, so the row is 144 px high whatever the screen density.
        page.addView(clear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 144));
        setLayout(page);
    }
}
