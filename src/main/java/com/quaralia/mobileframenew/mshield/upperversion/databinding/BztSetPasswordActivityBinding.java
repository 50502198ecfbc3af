/*
 * Binds the seventeen named views of the bzt_set_password_activity layout, under a
 * ConstraintLayout root, to public final fields: one Button, two EditTexts, a constraint Group,
 * three ImageViews, six TextViews and four plain Views. inflate builds the view tree and passes
 * its root to bind, which looks up every id in turn and constructs the object only when all of
 * them exist. Code holding the binding reads and changes views through these fields; the binding
 * itself keeps no other state.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztSetPasswordActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final EditText etConfirmnewpassword;

  @NonNull
  public final EditText etNewpassword;

  /**
   * Group is the ConstraintLayout helper that applies its own visibility to every view it
   * references, so changing groupNotice's visibility shows or hides those views together.
   */
  @NonNull
  public final Group groupNotice;

  @NonNull
  public final ImageView ivShowpwd;

  @NonNull
  public final ImageView ivShowpwd2;

  @NonNull
  public final ImageView ivWarnning;

  @NonNull
  public final TextView tvConfirmnewpassword;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvImproveNotice;

  @NonNull
  public final TextView tvNewpassword;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvPwdNotice;

  /**
   * vLineAccount, vLineAgainAccount, viewLine and viewSetPwdBg are typed only as View, so any
   * widget class placed under those ids satisfies the lookup.
   */
  @NonNull
  public final View vLineAccount;

  @NonNull
  public final View vLineAgainAccount;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewSetPwdBg;

  /**
   * Stores the references as given, with no null checks. bind calls it with the root cast to
   * ConstraintLayout and the children in the same alphabetical id order as the parameters, so a
   * direct caller must supply real views itself.
   */
  public BztSetPasswordActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnConfirm, @NonNull EditText etConfirmnewpassword,
      @NonNull EditText etNewpassword, @NonNull Group groupNotice, @NonNull ImageView ivShowpwd,
      @NonNull ImageView ivShowpwd2, @NonNull ImageView ivWarnning,
      @NonNull TextView tvConfirmnewpassword, @NonNull TextView tvDetail,
      @NonNull TextView tvImproveNotice, @NonNull TextView tvNewpassword,
      @NonNull TextView tvNotice, @NonNull TextView tvPwdNotice, @NonNull View vLineAccount,
      @NonNull View vLineAgainAccount, @NonNull View viewLine, @NonNull View viewSetPwdBg) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirmnewpassword = etConfirmnewpassword;
    this.etNewpassword = etNewpassword;
    this.groupNotice = groupNotice;
    this.ivShowpwd = ivShowpwd;
    this.ivShowpwd2 = ivShowpwd2;
    this.ivWarnning = ivWarnning;
    this.tvConfirmnewpassword = tvConfirmnewpassword;
    this.tvDetail = tvDetail;
    this.tvImproveNotice = tvImproveNotice;
    this.tvNewpassword = tvNewpassword;
    this.tvNotice = tvNotice;
    this.tvPwdNotice = tvPwdNotice;
    this.vLineAccount = vLineAccount;
    this.vLineAgainAccount = vLineAgainAccount;
    this.viewLine = viewLine;
    this.viewSetPwdBg = viewSetPwdBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztSetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztSetPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created against parent so its layout params match the parent type, but it is not
    // attached here. Attaching is left to the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.bzt_set_password_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztSetPasswordActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // The seventeen lookups run in alphabetical id order, and the first one returning null ends
      // the search. For example, if iv_warnning and tv_detail were both missing, the search passes
      // btn_confirm through iv_showpwd2, stops at iv_warnning and never checks tv_detail, so the
      // report names iv_warnning.
      id = R.id.btn_confirm;
      // findViewById searches rootView and its descendants, and the assignment casts the result to
      // Button. A view of another class under this id therefore raises ClassCastException rather
      // than being reported as missing.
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

      id = R.id.group_notice;
      Group groupNotice = rootView.findViewById(id);
      if (groupNotice == null) {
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

      id = R.id.iv_warnning;
      ImageView ivWarnning = rootView.findViewById(id);
      if (ivWarnning == null) {
        break missingId;
      }

      id = R.id.tv_confirmnewpassword;
      TextView tvConfirmnewpassword = rootView.findViewById(id);
      if (tvConfirmnewpassword == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_improve_notice;
      TextView tvImproveNotice = rootView.findViewById(id);
      if (tvImproveNotice == null) {
        break missingId;
      }

      id = R.id.tv_newpassword;
      TextView tvNewpassword = rootView.findViewById(id);
      if (tvNewpassword == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_pwd_notice;
      TextView tvPwdNotice = rootView.findViewById(id);
      if (tvPwdNotice == null) {
        break missingId;
      }

      id = R.id.v_line_account;
      View vLineAccount = rootView.findViewById(id);
      if (vLineAccount == null) {
        break missingId;
      }

      id = R.id.v_line_again_account;
      View vLineAgainAccount = rootView.findViewById(id);
      if (vLineAgainAccount == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_set_pwd_bg;
      View viewSetPwdBg = rootView.findViewById(id);
      if (viewSetPwdBg == null) {
        break missingId;
      }

      return new BztSetPasswordActivityBinding((ConstraintLayout) rootView, btnConfirm,
          etConfirmnewpassword, etNewpassword, groupNotice, ivShowpwd, ivShowpwd2, ivWarnning,
          tvConfirmnewpassword, tvDetail, tvImproveNotice, tvNewpassword, tvNotice, tvPwdNotice,
          vLineAccount, vLineAgainAccount, viewLine, viewSetPwdBg);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message;
    // it throws Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
