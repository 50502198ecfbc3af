/*
 * Binds the bzt_nbtitle_layout layout: a ConstraintLayout root plus one Button, two ImageViews,
 * one TextView and one plain View, all required. inflate builds the tree and hands it to bind.
 * bind finds each id in turn and throws on the first one that is absent. If all are present, it
 * returns an instance holding the five views and the root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztNbtitleLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCut;

  @NonNull
  public final ImageView ivCut;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final TextView tvAddress;

  /**
   * Declared as a plain View, so the lookup accepts a view of any class under that id.
   */
  @NonNull
  public final View viewBg;

  public BztNbtitleLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCut,
      @NonNull ImageView ivCut, @NonNull ImageView ivLocation, @NonNull TextView tvAddress,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnCut = btnCut;
    this.ivCut = ivCut;
    this.ivLocation = ivLocation;
    this.tvAddress = tvAddress;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztNbtitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztNbtitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams for that parent's type; it is
    // attached below only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.bzt_nbtitle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztNbtitleLayoutBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Order decides which id is reported: with both iv_location and view_bg missing, the message
    // names iv_location.
    missingId: {
      id = R.id.btn_cut;
      Button btnCut = rootView.findViewById(id);
      if (btnCut == null) {
        break missingId;
      }

      id = R.id.iv_cut;
      ImageView ivCut = rootView.findViewById(id);
      if (ivCut == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = rootView.findViewById(id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = rootView.findViewById(id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = rootView.findViewById(id);
      if (viewBg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException after all five
      // lookups have succeeded.
      return new BztNbtitleLayoutBinding((ConstraintLayout) rootView, btnCut, ivCut, ivLocation,
          tvAddress, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
