/*
 * Wraps the inflated handwrite_signpad layout: a LinearLayout root holding a bottom grid, a
 * divider, a reminder text and an InterceptViewPager, each exposed as a non-null field. Both
 * inflate overloads lead into bind, which looks up every child by id and builds the holder only
 * when all four are found.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.epointhandwrite.view.InterceptViewPager;
import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class HandwriteSignpadBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GridView bottomnavbar;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvRemind;

  @NonNull
  public final InterceptViewPager viewpager;

  public HandwriteSignpadBinding(@NonNull LinearLayout rootView, @NonNull GridView bottomnavbar,
      @NonNull View divider, @NonNull TextView tvRemind, @NonNull InterceptViewPager viewpager) {
    this.rootView = rootView;
    this.bottomnavbar = bottomnavbar;
    this.divider = divider;
    this.tvRemind = tvRemind;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandwriteSignpadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandwriteSignpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, though passing parent still lets the layout
    // params be generated from it. Attaching is done by addView below, so a true attachToParent
    // with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.handwrite_signpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandwriteSignpadBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.bottomnavbar;
      GridView bottomnavbar = rootView.findViewById(id);
      if (bottomnavbar == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_remind;
      TextView tvRemind = rootView.findViewById(id);
      if (tvRemind == null) {
        break missingId;
      }

      id = R.id.viewpager;
      InterceptViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new HandwriteSignpadBinding((LinearLayout) rootView, bottomnavbar, divider, tvRemind,
          viewpager);
    }
    // Lookups stop at the first gap, so only one absent view is reported; if both divider and
    // viewpager are absent, the message names divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
