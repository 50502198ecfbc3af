/*
 * Binds the views of the frm_alert_dialog layout into one holder: inflate builds the tree and
 * hands its root to bind, which finds a title text, a content text and two round buttons by id and
 * keeps them with the root in final fields. Whether a caller inflates a fresh tree or passes an
 * existing one, bind is where every required view is checked.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class FrmAlertDialogBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton qrtbnNegative;

  @NonNull
  public final QMUIRoundButton qrtbnPositive;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public FrmAlertDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton qrtbnNegative, @NonNull QMUIRoundButton qrtbnPositive,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.qrtbnNegative = qrtbnNegative;
    this.qrtbnPositive = qrtbnPositive;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.frm_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmAlertDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; e.g. with
    // tv_content absent, both buttons are found, tv_title is never searched, and the message ends
    // with tv_content's full resource name.
    missingId: {
      id = R.id.qrtbn_negative;
      QMUIRoundButton qrtbnNegative = (QMUIRoundButton) rootView.findViewById(id);
      if (qrtbnNegative == null) {
        break missingId;
      }

      id = R.id.qrtbn_positive;
      QMUIRoundButton qrtbnPositive = (QMUIRoundButton) rootView.findViewById(id);
      if (qrtbnPositive == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FrmAlertDialogBinding((ConstraintLayout) rootView, qrtbnNegative, qrtbnPositive,
          tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
