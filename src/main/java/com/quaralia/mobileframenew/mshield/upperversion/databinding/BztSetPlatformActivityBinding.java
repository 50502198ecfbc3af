/*
 * Binds the bzt_set_platform_activity layout, exposing its RelativeLayout root and one
 * FrameLayout, frmLayout, as final fields. Both inflate overloads hand the fresh root to bind,
 * which requires frm_layout somewhere under that root and otherwise throws naming the id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztSetPlatformActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout frmLayout;

  public BztSetPlatformActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout frmLayout) {
    this.rootView = rootView;
    this.frmLayout = frmLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztSetPlatformActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztSetPlatformActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_set_platform_activity, parent, false);
    // Passing true with a null parent cannot work, since addView would be called on null; the
    // one-argument overload avoids this by passing false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztSetPlatformActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.frm_layout;
      FrameLayout frmLayout = rootView.findViewById(id);
      if (frmLayout == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; a root of another class passes the frm_layout
      // lookup but fails here with ClassCastException.
      return new BztSetPlatformActivityBinding((RelativeLayout) rootView, frmLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
