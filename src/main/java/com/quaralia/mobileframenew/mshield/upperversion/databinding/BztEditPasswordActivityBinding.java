/*
 * Binds the bzt_edit_password_activity layout to fifteen typed fields under a ConstraintLayout
 * root: a confirm button, three text inputs, three image views, five labels and three plain views.
 * The inflate overloads create the view tree and pass its root to bind, which can also be called
 * on a root inflated elsewhere. bind fetches every child by id in a fixed order and returns an
 * instance only when all fifteen exist, so removing or renaming one of these ids in the layout
 * makes bind throw at run time.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztEditPasswordActivityBinding {
  /**
   * Shared by getRoot and getRoot_2; both return this same reference.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * One of three EditText fields; the assignment from findViewById checks the type, so a view with
   * one of these ids that is not an EditText makes bind throw ClassCastException.
   */
  @NonNull
  public final EditText etConfirmnewpassword;

  @NonNull
  public final EditText etNewpassword;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivShowpwd;

  @NonNull
  public final ImageView ivShowpwd2;

  @NonNull
  public final ImageView ivShowpwd3;

  @NonNull
  public final TextView tvConfirmnewpassword;

  @NonNull
  public final TextView tvForgotpassword;

  @NonNull
  public final TextView tvNewpassword;

  @NonNull
  public final TextView tvPassword;

  @NonNull
  public final TextView tvPwdNotice;

  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  @NonNull
  public final View viewLine3;

  /**
   * Arguments are positional and several share a type, so swapping two TextView or View arguments
   * would still compile but fill the wrong fields; bind passes them in declaration order.
   */
  public BztEditPasswordActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull EditText etConfirmnewpassword,
      @NonNull EditText etNewpassword, @NonNull EditText etPassword, @NonNull ImageView ivShowpwd,
      @NonNull ImageView ivShowpwd2, @NonNull ImageView ivShowpwd3,
      @NonNull TextView tvConfirmnewpassword, @NonNull TextView tvForgotpassword,
      @NonNull TextView tvNewpassword, @NonNull TextView tvPassword, @NonNull TextView tvPwdNotice,
      @NonNull View viewLine1, @NonNull View viewLine2, @NonNull View viewLine3) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirmnewpassword = etConfirmnewpassword;
    this.etNewpassword = etNewpassword;
    this.etPassword = etPassword;
    this.ivShowpwd = ivShowpwd;
    this.ivShowpwd2 = ivShowpwd2;
    this.ivShowpwd3 = ivShowpwd3;
    this.tvConfirmnewpassword = tvConfirmnewpassword;
    this.tvForgotpassword = tvForgotpassword;
    this.tvNewpassword = tvNewpassword;
    this.tvPassword = tvPassword;
    this.tvPwdNotice = tvPwdNotice;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
    this.viewLine3 = viewLine3;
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
  public static BztEditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not derived from any container and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztEditPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself; attaching
    // is done explicitly afterwards when requested.
    View root = inflater.inflate(R.layout.bzt_edit_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztEditPasswordActivityBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups, each recording its id before the search; the labeled block is left at the
    // first null, so later views are never searched.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_confirmnewpassword;
      EditText etConfirmnewpassword = rootView.findViewById(id);
      if (etConfirmnewpassword == null) {
        break missingId;
      }

      id = R.id.et_newpassword;
      EditText etNewpassword = rootView.findViewById(id);
      if (etNewpassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_showpwd;
      ImageView ivShowpwd = rootView.findViewById(id);
      if (ivShowpwd == null) {
        break missingId;
      }

      id = R.id.iv_showpwd2;
      ImageView ivShowpwd2 = rootView.findViewById(id);
      if (ivShowpwd2 == null) {
        break missingId;
      }

      id = R.id.iv_showpwd3;
      ImageView ivShowpwd3 = rootView.findViewById(id);
      if (ivShowpwd3 == null) {
        break missingId;
      }

      id = R.id.tv_confirmnewpassword;
      TextView tvConfirmnewpassword = rootView.findViewById(id);
      if (tvConfirmnewpassword == null) {
        break missingId;
      }

      id = R.id.tv_forgotpassword;
      TextView tvForgotpassword = rootView.findViewById(id);
      if (tvForgotpassword == null) {
        break missingId;
      }

      id = R.id.tv_newpassword;
      TextView tvNewpassword = rootView.findViewById(id);
      if (tvNewpassword == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextView tvPassword = rootView.findViewById(id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_pwd_notice;
      TextView tvPwdNotice = rootView.findViewById(id);
      if (tvPwdNotice == null) {
        break missingId;
      }

      id = R.id.view_line1;
      View viewLine1 = rootView.findViewById(id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = R.id.view_line2;
      View viewLine2 = rootView.findViewById(id);
      if (viewLine2 == null) {
        break missingId;
      }

      id = R.id.view_line3;
      View viewLine3 = rootView.findViewById(id);
      if (viewLine3 == null) {
        break missingId;
      }

      // Arguments follow the field order, matching the constructor's parameter list.
      return new BztEditPasswordActivityBinding((ConstraintLayout) rootView, btnConfirm,
          etConfirmnewpassword, etNewpassword, etPassword, ivShowpwd, ivShowpwd2, ivShowpwd3,
          tvConfirmnewpassword, tvForgotpassword, tvNewpassword, tvPassword, tvPwdNotice, viewLine1,
          viewLine2, viewLine3);
    }
    // Example: with et_password absent, btn_confirm, et_confirmnewpassword and et_newpassword are
    // found first, then the break leaves id at R.id.et_password, whose resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
