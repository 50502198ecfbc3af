/*
 * Connects BztLoginActivity's fields and click handlers to views, and undoes that in unbind. Three
 * views forward clicks to onViewClicked(View), which switches on the id, while bt_secret goes to
 * the no-argument onViewClicked(), so renaming either overload must be mirrored here.
 */
package com.quaralia.app.mobileshield.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.quaralia.app.R;

public class BztLoginActivity_ViewBinding implements Unbinder {
    private BztLoginActivity target;

    private View view2131296307;
    private View view2131296321;
    private View view2131296539;
    private View view2131296310;

    @UiThread
    public BztLoginActivity_ViewBinding(BztLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BztLoginActivity_ViewBinding(final BztLoginActivity target, View source) {
        this.target = target;

        View view;
        target.etYzm = b_2.a(source, R.id.et_yzm, "field 'etYzm'", EditText.class);
        target.etLoginid = b_2.a(source, R.id.et_loginid, "field 'etLoginid'", EditText.class);
        // bt_getcode is stored both in btGetcode, which the countdown in BztLoginActivity updates,
        // and in a private field used by unbind.
        view = b_2.a(source, R.id.bt_getcode, "field 'btGetcode' and method 'onViewClicked'");
        target.btGetcode = b_2.b(view, R.id.bt_getcode, "field 'btGetcode'", Button.class);
        view2131296307 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.btn_login, "method 'onViewClicked'");
        view2131296321 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.ll_bottom, "method 'onViewClicked'");
        view2131296539 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = b_2.a(source, R.id.bt_secret, "method 'onViewClicked'");
        view2131296310 = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void doClick(View p0) {
                // Calls the overload without a view argument, which opens the page named by
                // c.a("secret_url").
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BztLoginActivity target = this.target;
        // Nulling target before clearing makes a second unbind throw "Bindings already cleared."
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etYzm = null;
        target.etLoginid = null;
        target.btGetcode = null;

        // Detaching each listener drops the anonymous handler, and its captured reference to the
        // activity, from the view.
        view2131296307.setOnClickListener(null);
        view2131296307 = null;
        view2131296321.setOnClickListener(null);
        view2131296321 = null;
        view2131296539.setOnClickListener(null);
        view2131296539 = null;
        view2131296310.setOnClickListener(null);
        view2131296310 = null;
    }
}
