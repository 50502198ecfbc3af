/*
 * Gives typed access to the boot-control web page's layout: inflate builds the view tree and bind
 * finds the WebView by id. A caller gets the root FrameLayout and the web view together, or an
 * exception naming the missing view.
 */
package com.quaralia.appboot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.appboot.R;

/** Typed handles to the views of R.layout.activity_web_app_boot (the boot-control web page). */
public final class ActivityWebAppBootBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView wvContainer;

  public ActivityWebAppBootBinding(@NonNull FrameLayout rootView, @NonNull WebView wvContainer) {
    this.rootView = rootView;
    this.wvContainer = wvContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebAppBootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and then added by hand only when asked, so the view is attached
    // once and bind always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_web_app_boot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebAppBootBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break out to the error path below, which turns the id
    // into its resource name for the exception message.
    missingId: {
      id = R.id.wvContainer;
      WebView wvContainer = rootView.findViewById(id);
      if (wvContainer == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, the root type this layout declares.
      return new ActivityWebAppBootBinding((FrameLayout) rootView, wvContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
