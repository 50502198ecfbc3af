/*
 * Holds typed references to the views of the bzt_securityset_activity layout: a root LinearLayout,
 * another LinearLayout, a RelativeLayout, a SwitchButton, a plain View and two TextViews. Callers
 * either inflate the layout, optionally adding it to a parent, or hand an already inflated root to
 * bind. Both routes end in bind, which looks up six ids and fills the final fields once, so every
 * reference stays the one found at bind time.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.SwitchButton;

public final class BztSecuritysetActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout llLockfinger;

  @NonNull
  public final RelativeLayout rlLogOut;

  @NonNull
  public final SwitchButton tbLockfinger;

  @NonNull
  public final View tbLockfingerBtn;

  @NonNull
  public final TextView tvLogOut;

  @NonNull
  public final TextView tvLoginid;

  public BztSecuritysetActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llLockfinger, @NonNull RelativeLayout rlLogOut,
      @NonNull SwitchButton tbLockfinger, @NonNull View tbLockfingerBtn, @NonNull TextView tvLogOut,
      @NonNull TextView tvLoginid) {
    this.rootView = rootView;
    this.llLockfinger = llLockfinger;
    this.rlLogOut = rlLogOut;
    this.tbLockfinger = tbLockfinger;
    this.tbLockfingerBtn = tbLockfingerBtn;
    this.tvLogOut = tvLogOut;
    this.tvLoginid = tvLoginid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztSecuritysetActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztSecuritysetActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_securityset_activity, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it; the
    // one-argument inflate passes false, so it never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztSecuritysetActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Ids are tried in alphabetical order. With tv_log_out missing, the first four lookups
      // succeed, id is left at R.id.tv_log_out, the break skips the return, and the exception
      // names tv_log_out even if tv_loginid is absent too.
      id = R.id.ll_lockfinger;
      LinearLayout llLockfinger = rootView.findViewById(id);
      if (llLockfinger == null) {
        break missingId;
      }

      id = R.id.rl_log_out;
      RelativeLayout rlLogOut = rootView.findViewById(id);
      if (rlLogOut == null) {
        break missingId;
      }

      id = R.id.tb_lockfinger;
      SwitchButton tbLockfinger = rootView.findViewById(id);
      if (tbLockfinger == null) {
        break missingId;
      }

      id = R.id.tb_lockfinger_btn;
      View tbLockfingerBtn = rootView.findViewById(id);
      if (tbLockfingerBtn == null) {
        break missingId;
      }

      id = R.id.tv_log_out;
      TextView tvLogOut = rootView.findViewById(id);
      if (tvLogOut == null) {
        break missingId;
      }

      id = R.id.tv_loginid;
      TextView tvLoginid = rootView.findViewById(id);
      if (tvLoginid == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view given to bind is not a LinearLayout,
      // even when all six children were found.
      return new BztSecuritysetActivityBinding((LinearLayout) rootView, llLockfinger, rlLogOut,
          tbLockfinger, tbLockfingerBtn, tvLogOut, tvLoginid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
