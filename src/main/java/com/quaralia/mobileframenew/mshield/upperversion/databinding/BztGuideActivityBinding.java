/*
 * Binds the bzt_guide_activity layout, a RelativeLayout root with a ViewPager, a LinearLayout and
 * one plain View, to typed fields. The inflate overloads build the tree and delegate to bind,
 * which returns an instance only when all three children are found and otherwise throws, naming
 * the first missing id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztGuideActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llPoint;

  /**
   * Typed as plain View, so any view class with id v_go satisfies bind.
   */
  @NonNull
  public final View vGo;

  @NonNull
  public final ViewPager vp;

  public BztGuideActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llPoint,
      @NonNull View vGo, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.llPoint = llPoint;
    this.vGo = vGo;
    this.vp = vp;
  }

  @NonNull
  public View getRoot() {
    return getRoot_2();
  }

  @NonNull
  public RelativeLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static BztGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztGuideActivityBinding bind(@NonNull View rootView) {
    int id;
    // Checks ll_point, v_go and vp in that order; for example, if only vp is absent, id ends as
    // R.id.vp and that name is reported.
    missingId: {
      id = R.id.ll_point;
      LinearLayout llPoint = rootView.findViewById(id);
      if (llPoint == null) {
        break missingId;
      }

      id = R.id.v_go;
      View vGo = rootView.findViewById(id);
      if (vGo == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      return new BztGuideActivityBinding((RelativeLayout) rootView, llPoint, vGo, vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
