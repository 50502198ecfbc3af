/*
 * Looks up frm_layout, sp and tv_mq in the given root, stores them in BjmMqEjsWebLoader fields and
 * sends tv_mq taps to onClick through a debouncing listener; unbind nulls the fields and detaches
 * the listener.
 */
package com.quaralia.app.project.bjm.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public class BjmMqEjsWebLoader_ViewBinding implements Unbinder {
  public BjmMqEjsWebLoader target;

  public View mqView;

  public BjmMqEjsWebLoader_ViewBinding(BjmMqEjsWebLoader target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its ID is missing or the view has another type, so the
    // bound root must contain all three views.
    target.frmLayout = Utils.findRequiredViewAsType(source, R.id.frm_layout, "field 'frmLayout'", FrameLayout.class);
    target.sp = Utils.findRequiredViewAsType(source, R.id.sp, "field 'sp'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tv_mq, "field 'tvMq' and method 'onClick'");
    target.tvMq = Utils.castView(view, R.id.tv_mq, "field 'tvMq'", TextView.class);
    mqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BjmMqEjsWebLoader target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmLayout = null;
    target.sp = null;
    target.tvMq = null;

    mqView.setOnClickListener(null);
    mqView = null;
  }
}
