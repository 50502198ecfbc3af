/*
 * Connects BztEditPasswordActivity's annotated fields and click handler to views in a layout, and
 * undoes that in unbind. The constructor stores each looked-up view on the activity and attaches
 * listeners whose doClick forwards to onViewClicked(View), which picks an action by view id.
 * unbind may run only once and clears both the activity fields and the listeners.
 */
package com.quaralia.app.mobileshield.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.quaralia.app.R;

public class BztEditPasswordActivity_ViewBinding implements Unbinder {
    private BztEditPasswordActivity target;

    private View view2131296516;
    private View view2131296517;
    private View view2131296518;
    private View view2131296321;
    private View view2131296863;

    @UiThread
    public BztEditPasswordActivity_ViewBinding(BztEditPasswordActivity target) {
        // Uses the window's decor view as the root under which every id below is looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BztEditPasswordActivity_ViewBinding(final BztEditPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.etPassword = b_2.a(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.etNewpassword = b_2.a(source, R.id.et_newpassword, "field 'etNewpassword'", EditText.class);
        target.etConfirmnewpassword = b_2.a(source, R.id.et_confirmnewpassword, "field 'etConfirmnewpassword'", EditText.class);
        // Each eye icon is cast into its activity field and also kept in a private field, so
        // unbind can still detach its listener after the activity field is nulled.
        view = b_2.a(source, R.id.iv_showpwd, "field 'ivShowpwd' and method 'onViewClicked'");
        target.ivShowpwd = b_2.b(view, R.id.iv_showpwd, "field 'ivShowpwd'", ImageView.class);
        view2131296516 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                // All five listeners forward the clicked view, so onViewClicked's switch must keep
                // a case for each of these ids.
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.iv_showpwd2, "field 'ivShowpwd2' and method 'onViewClicked'");
        target.ivShowpwd2 = b_2.b(view, R.id.iv_showpwd2, "field 'ivShowpwd2'", ImageView.class);
        view2131296517 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.iv_showpwd3, "field 'ivShowpwd3' and method 'onViewClicked'");
        target.ivShowpwd3 = b_2.b(view, R.id.iv_showpwd3, "field 'ivShowpwd3'", ImageView.class);
        view2131296518 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // btn_login and tv_forgotpassword have no activity fields; they are held only here so
        // unbind can clear their listeners.
        view = b_2.a(source, R.id.btn_login, "method 'onViewClicked'");
        view2131296321 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.tv_forgotpassword, "method 'onViewClicked'");
        view2131296863 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BztEditPasswordActivity target = this.target;
        // Reading target and nulling it first makes a second unbind throw instead of running on
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPassword = null;
        target.etNewpassword = null;
        target.etConfirmnewpassword = null;
        target.ivShowpwd = null;
        target.ivShowpwd2 = null;
        target.ivShowpwd3 = null;

        // Removing each listener drops the anonymous handler, and with it the captured activity
        // reference, from the view.
        view2131296516.setOnClickListener(null);
        view2131296516 = null;
        view2131296517.setOnClickListener(null);
        view2131296517 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
        view2131296321.setOnClickListener(null);
        view2131296321 = null;
        view2131296863.setOnClickListener(null);
        view2131296863 = null;
    }
}
