/*
 * Holds a round button and a tab title text from the layout_tab_left layout under a LinearLayout
 * root. bind looks both up by id and fails fast with the missing id's resource name, and both
 * inflate overloads end in bind.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class LayoutTabLeftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QMUIRoundButton rbTv;

  @NonNull
  public final TextView tvTabTitle;

  public LayoutTabLeftBinding(@NonNull LinearLayout rootView, @NonNull QMUIRoundButton rbTv,
      @NonNull TextView tvTabTitle) {
    this.rootView = rootView;
    this.rbTv = rbTv;
    this.tvTabTitle = tvTabTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true it must be non-null for the
    // addView call.
    View root = inflater.inflate(R.layout.layout_tab_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabLeftBinding bind(@NonNull View rootView) {
    int id;
    // rb_tv is checked before tv_tab_title, so if both are absent the message names rb_tv only.
    missingId: {
      id = R.id.rb_tv;
      QMUIRoundButton rbTv = (QMUIRoundButton) rootView.findViewById(id);
      if (rbTv == null) {
        break missingId;
      }

      id = R.id.tv_tab_title;
      TextView tvTabTitle = (TextView) rootView.findViewById(id);
      if (tvTabTitle == null) {
        break missingId;
      }

      // A root other than a LinearLayout fails here with ClassCastException rather than with the
      // missing-view message.
      return new LayoutTabLeftBinding((LinearLayout) rootView, rbTv, tvTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
