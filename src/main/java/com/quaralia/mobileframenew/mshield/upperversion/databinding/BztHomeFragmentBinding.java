/*
 * Binds the bzt_home_fragment layout, a RelativeLayout root around a single FrameLayout, so
 * callers can reach that container as a field. inflate builds the tree and passes it to bind,
 * which requires the fl_home_page view and throws with its resource name when it is absent.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztHomeFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flHomePage;

  public BztHomeFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flHomePage) {
    this.rootView = rootView;
    this.flHomePage = flHomePage;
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
  public static BztHomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztHomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, its layout params apply to the root, yet the inflater never
    // attaches; addView below does that when attachToParent is true.
    View root = inflater.inflate(R.layout.bzt_home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztHomeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_home_page;
      FrameLayout flHomePage = rootView.findViewById(id);
      if (flHomePage == null) {
        break missingId;
      }

      // The only lookup has passed, so the block returns here; the throw below is reached only
      // when fl_home_page is missing.
      return new BztHomeFragmentBinding((RelativeLayout) rootView, flHomePage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
