/*
 * Wraps the bzt_secret_activity layout so callers reach its root RelativeLayout and its single
 * WebView through typed final fields instead of repeated lookups. Both inflate overloads end in
 * bind, which finds wv_secret under the given root and either builds the object or throws naming
 * the missing id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztSecretActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final WebView wvSecret;

  public BztSecretActivityBinding(@NonNull RelativeLayout rootView, @NonNull WebView wvSecret) {
    this.rootView = rootView;
    this.wvSecret = wvSecret;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztSecretActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztSecretActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the parent's kind of layout params, while
    // false keeps it detached until the addView below. A null parent, as the one-argument overload
    // passes, inflates with no such params.
    View root = inflater.inflate(R.layout.bzt_secret_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztSecretActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.wv_secret;
      WebView wvSecret = rootView.findViewById(id);
      if (wvSecret == null) {
        break missingId;
      }

      // The cast requires the passed root to be a RelativeLayout; otherwise it throws
      // ClassCastException even though wv_secret was found.
      return new BztSecretActivityBinding((RelativeLayout) rootView, wvSecret);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
