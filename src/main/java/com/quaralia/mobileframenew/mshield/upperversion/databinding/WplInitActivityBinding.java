/*
 * Holds direct references to the wpl_init_activity layout: a button, two image views and a plain
 * View. Both inflate overloads route through bind. bind finds the four children by id, in field
 * order, and casts the root to RelativeLayout. The references are final, and getRoot returns that
 * root.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class WplInitActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btJump;

  @NonNull
  public final ImageView ivInitBg;

  @NonNull
  public final ImageView ivInitFullBg;

  /**
   * Typed as plain View, so any widget class with id view satisfies the lookup.
   */
  @NonNull
  public final View view;

  public WplInitActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btJump,
      @NonNull ImageView ivInitBg, @NonNull ImageView ivInitFullBg, @NonNull View view) {
    this.rootView = rootView;
    this.btJump = btJump;
    this.ivInitBg = ivInitBg;
    this.ivInitFullBg = ivInitFullBg;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplInitActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, then attaches with addView below.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_init_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplInitActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it holding the first missing view's id.
    // For example, if only bt_jump is absent, the error names bt_jump and no later view is
    // checked.
    missingId: {
      id = R.id.bt_jump;
      Button btJump = rootView.findViewById(id);
      if (btJump == null) {
        break missingId;
      }

      id = R.id.iv_init_bg;
      ImageView ivInitBg = rootView.findViewById(id);
      if (ivInitBg == null) {
        break missingId;
      }

      id = R.id.iv_init_full_bg;
      ImageView ivInitFullBg = rootView.findViewById(id);
      if (ivInitFullBg == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new WplInitActivityBinding((RelativeLayout) rootView, btJump, ivInitBg, ivInitFullBg,
          view);
    }
    // Converts the id to its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
