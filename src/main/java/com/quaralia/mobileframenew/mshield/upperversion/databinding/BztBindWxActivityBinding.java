/*
 * Wraps the views of the bzt_bind_wx_activity layout in one object, so callers reach each widget
 * through a typed final field instead of looking it up by id. Callers either inflate the layout
 * through one of the inflate overloads, which hand the new root to bind, or pass an already
 * inflated root to bind directly. bind resolves all eleven child views before it builds the
 * object, so an instance exists only when every one of them was found under the root.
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

public final class BztBindWxActivityBinding {
  /**
   * The layout's top view; bind casts the passed root to ConstraintLayout, so a layout whose root
   * is another type fails there with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivShowpwd;

  @NonNull
  public final ImageView ivShowpwd2;

  @NonNull
  public final TextView tvConfirmnewpassword;

  @NonNull
  public final TextView tvGetcode;

  @NonNull
  public final TextView tvImproveNotice1;

  @NonNull
  public final TextView tvNewpassword;

  @NonNull
  public final View vLineAccount;

  @NonNull
  public final View vLineAgainAccount;

  public BztBindWxActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText etCode, @NonNull EditText etPhone, @NonNull ImageView ivShowpwd,
      @NonNull ImageView ivShowpwd2, @NonNull TextView tvConfirmnewpassword,
      @NonNull TextView tvGetcode, @NonNull TextView tvImproveNotice1,
      @NonNull TextView tvNewpassword, @NonNull View vLineAccount, @NonNull View vLineAgainAccount) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivShowpwd = ivShowpwd;
    this.ivShowpwd2 = ivShowpwd2;
    this.tvConfirmnewpassword = tvConfirmnewpassword;
    this.tvGetcode = tvGetcode;
    this.tvImproveNotice1 = tvImproveNotice1;
    this.tvNewpassword = tvNewpassword;
    this.vLineAccount = vLineAccount;
    this.vLineAgainAccount = vLineAgainAccount;
  }

  @NonNull
  public View getRoot() {
    // Returns the same object as getRoot_2, widened to View for callers that need no
    // ConstraintLayout methods.
    return getRoot_2();
  }

  @NonNull
  public ConstraintLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static BztBindWxActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is
    // attached nowhere; the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztBindWxActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the returned view is the layout root
    // rather than the parent; a non-null parent still supplies the root's layout params, and
    // attaching happens separately just below.
    View root = inflater.inflate(R.layout.bzt_bind_wx_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztBindWxActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, so when a find returns null and the
    // block is left, id still names the first missing view; lookups run in the order below and
    // stop at the first gap.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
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

      id = R.id.tv_confirmnewpassword;
      TextView tvConfirmnewpassword = rootView.findViewById(id);
      if (tvConfirmnewpassword == null) {
        break missingId;
      }

      id = R.id.tv_getcode;
      TextView tvGetcode = rootView.findViewById(id);
      if (tvGetcode == null) {
        break missingId;
      }

      id = R.id.tv_improve_notice1;
      TextView tvImproveNotice1 = rootView.findViewById(id);
      if (tvImproveNotice1 == null) {
        break missingId;
      }

      id = R.id.tv_newpassword;
      TextView tvNewpassword = rootView.findViewById(id);
      if (tvNewpassword == null) {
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

      return new BztBindWxActivityBinding((ConstraintLayout) rootView, btnLogin, etCode, etPhone,
          ivShowpwd, ivShowpwd2, tvConfirmnewpassword, tvGetcode, tvImproveNotice1, tvNewpassword,
          vLineAccount, vLineAgainAccount);
    }
    // Turns the id into its resource name for the message; for example, if btn_login is found but
    // et_code is not, id holds R.id.et_code and the message ends with a name of the form
    // package:id/et_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
