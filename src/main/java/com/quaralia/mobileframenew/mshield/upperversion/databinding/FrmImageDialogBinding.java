/*
 * Binds the frm_image_dialog layout: a LinearLayout root containing three buttons, two images, a
 * scroll view, and message and title texts. inflate builds the tree and delegates to bind, which
 * finds each child by id and throws NullPointerException naming the first absent one. Otherwise it
 * returns an instance whose fields all point into that tree.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class FrmImageDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivRight;

  /**
   * Not a separate child: bind assigns it the root itself, so llRoot and rootView refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ScrollView sv;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The tv_title parameter ends up in tvTitle; argument order here must match the order in which
   * bind passes them.
   */
  public FrmImageDialogBinding(@NonNull LinearLayout rootView, @NonNull Button btn,
      @NonNull Button btn2, @NonNull Button btnCancel, @NonNull ImageView ivCancel,
      @NonNull ImageView ivRight, @NonNull LinearLayout llRoot, @NonNull ScrollView sv,
      @NonNull TextView tvMessage, @NonNull TextView tv_title) {
    this.rootView = rootView;
    this.btn = btn;
    this.btn2 = btn2;
    this.btnCancel = btnCancel;
    this.ivCancel = ivCancel;
    this.ivRight = ivRight;
    this.llRoot = llRoot;
    this.sv = sv;
    this.tvMessage = tvMessage;
    this.tvTitle = tv_title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given; the view joins the parent only through
    // the addView below.
    View root = inflater.inflate(R.layout.frm_image_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmImageDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = (Button) rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = (Button) rootView.findViewById(id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = (Button) rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = (ImageView) rootView.findViewById(id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = (ImageView) rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      // No lookup and no null check for this field: the root is cast directly, so a root that is
      // not a LinearLayout throws ClassCastException here, before sv is even looked up.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.sv;
      ScrollView sv = (ScrollView) rootView.findViewById(id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = (TextView) rootView.findViewById(id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FrmImageDialogBinding((LinearLayout) rootView, btn, btn2, btnCancel, ivCancel,
          ivRight, llRoot, sv, tvMessage, tvTitle);
    }
    // Reached only through a break; getResourceName turns the stored id into its full package,
    // type and entry name for the message. For example, a missing btn2 after btn was found yields
    // a message ending in btn2's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
