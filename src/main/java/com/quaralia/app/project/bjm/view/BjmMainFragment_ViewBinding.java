/*
 * Binds the tv_mq view found in a BjmMainFragment root to its tvMq field and routes taps on it to
 * onClick through a debouncing listener; unbind clears the field and detaches the listener.
 */
package com.quaralia.app.project.bjm.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public class BjmMainFragment_ViewBinding implements Unbinder {
  public BjmMainFragment target;

  public View mqView;

  public BjmMainFragment_ViewBinding(BjmMainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no tv_mq, so the bound root must contain it.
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
    BjmMainFragment target = this.target;
    // Bindings can be cleared once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMq = null;

    mqView.setOnClickListener(null);
    mqView = null;
  }
}
