/*
 * Binds the bzt_cert_status_dialog layout, whose root is a QMUIRoundLinearLayout, to fields for
 * its two buttons, one image view and one text view. The inflate overloads create the tree and
 * delegate to bind, and bind either returns a fully populated instance or throws, naming the first
 * view id it could not find.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

public final class BztCertStatusDialogBinding {
  @NonNull
  public final QMUIRoundLinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCertOperate;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final TextView tvCertStatus;

  public BztCertStatusDialogBinding(@NonNull QMUIRoundLinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnCertOperate, @NonNull ImageView ivBg,
      @NonNull TextView tvCertStatus) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCertOperate = btnCertOperate;
    this.ivBg = ivBg;
    this.tvCertStatus = tvCertStatus;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public QMUIRoundLinearLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static BztCertStatusDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztCertStatusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the dialog root as the returned view; attaching is
    // left to the check below.
    View root = inflater.inflate(R.layout.bzt_cert_status_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztCertStatusDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checks btn_cancel, btn_cert_operate, iv_bg and tv_cert_status in that order; a null result
    // breaks out with id pointing at the failing lookup.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cert_operate;
      Button btnCertOperate = rootView.findViewById(id);
      if (btnCertOperate == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tv_cert_status;
      TextView tvCertStatus = rootView.findViewById(id);
      if (tvCertStatus == null) {
        break missingId;
      }

      return new BztCertStatusDialogBinding((QMUIRoundLinearLayout) rootView, btnCancel,
          btnCertOperate, ivBg, tvCertStatus);
    }
    // Example: if only tv_cert_status is absent, the first three lookups pass, id holds
    // R.id.tv_cert_status, and the thrown NullPointerException names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
