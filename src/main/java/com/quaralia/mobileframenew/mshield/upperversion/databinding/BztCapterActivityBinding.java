/*
 * Holds typed references to the nine child views of the bzt_capter_activity layout, plus its
 * ConstraintLayout root. Either inflate overload builds the view tree and passes its root to bind,
 * and bind can also be called on a root inflated elsewhere. bind looks up every child by id and
 * returns an instance only if all are present; otherwise it throws, naming the first missing id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztCapterActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as FrameLayout; the assignment from findViewById is checked at run time, so a view with
   * this id of another class makes bind throw ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final FrameLayout flRemoteContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivInviteCode;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RelativeLayout rlScanLine;

  @NonNull
  public final TextView tvFunc;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View vScanLine;

  public BztCapterActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flRemoteContainer, @NonNull ImageView ivClose,
      @NonNull ImageView ivInviteCode, @NonNull ImageView ivLight, @NonNull ImageView ivPhoto,
      @NonNull RelativeLayout rlScanLine, @NonNull TextView tvFunc, @NonNull TextView tvPrompt,
      @NonNull View vScanLine) {
    this.rootView = rootView;
    this.flRemoteContainer = flRemoteContainer;
    this.ivClose = ivClose;
    this.ivInviteCode = ivInviteCode;
    this.ivLight = ivLight;
    this.ivPhoto = ivPhoto;
    this.rlScanLine = rlScanLine;
    this.tvFunc = tvFunc;
    this.tvPrompt = tvPrompt;
    this.vScanLine = vScanLine;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static BztCapterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztCapterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null the root is built with layout params from it, but the inflater
    // itself does not attach it.
    View root = inflater.inflate(R.layout.bzt_capter_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztCapterActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order from fl_remote_container to v_scan_line; the first null ends the
    // block with id still set to that view's id.
    missingId: {
      id = R.id.fl_remote_container;
      FrameLayout flRemoteContainer = rootView.findViewById(id);
      if (flRemoteContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_invite_code;
      ImageView ivInviteCode = rootView.findViewById(id);
      if (ivInviteCode == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.rl_scan_line;
      RelativeLayout rlScanLine = rootView.findViewById(id);
      if (rlScanLine == null) {
        break missingId;
      }

      id = R.id.tv_func;
      TextView tvFunc = rootView.findViewById(id);
      if (tvFunc == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = rootView.findViewById(id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.v_scan_line;
      View vScanLine = rootView.findViewById(id);
      if (vScanLine == null) {
        break missingId;
      }

      // The root is cast here, after the children are checked, so a missing child is reported
      // before a wrong root type would be.
      return new BztCapterActivityBinding((ConstraintLayout) rootView, flRemoteContainer, ivClose,
          ivInviteCode, ivLight, ivPhoto, rlScanLine, tvFunc, tvPrompt, vScanLine);
    }
    // getResourceName resolves the id through the root's resources and gives a readable name, such
    // as one ending in id/iv_light when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
