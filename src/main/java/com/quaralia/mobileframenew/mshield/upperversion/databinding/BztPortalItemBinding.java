/*
 * Binds the bzt_portal_item layout: a LinearLayout root holding three TextViews, an ImageView and
 * a RelativeLayout, all required. inflate builds the tree and bind resolves each id in turn. bind
 * throws on the first missing id, so a returned instance has every field filled.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztPortalItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found by the id catalog, which has no type prefix, so the lookup depends only on that exact id
   * existing in the tree.
   */
  @NonNull
  public final TextView catalog;

  @NonNull
  public final ImageView ivPlatform;

  @NonNull
  public final RelativeLayout rlPlatform;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvPlatform;

  public BztPortalItemBinding(@NonNull LinearLayout rootView, @NonNull TextView catalog,
      @NonNull ImageView ivPlatform, @NonNull RelativeLayout rlPlatform, @NonNull TextView title,
      @NonNull TextView tvPlatform) {
    this.rootView = rootView;
    this.catalog = catalog;
    this.ivPlatform = ivPlatform;
    this.rlPlatform = rlPlatform;
    this.title = title;
    this.tvPlatform = tvPlatform;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztPortalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztPortalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams for the root here; addView below attaches it when
    // asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bzt_portal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztPortalItemBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups follow field order: with catalog and title both missing, the message names
      // catalog.
      id = R.id.catalog;
      TextView catalog = rootView.findViewById(id);
      if (catalog == null) {
        break missingId;
      }

      id = R.id.iv_platform;
      ImageView ivPlatform = rootView.findViewById(id);
      if (ivPlatform == null) {
        break missingId;
      }

      id = R.id.rl_platform;
      RelativeLayout rlPlatform = rootView.findViewById(id);
      if (rlPlatform == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_platform;
      TextView tvPlatform = rootView.findViewById(id);
      if (tvPlatform == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException once the five
      // lookups have passed.
      return new BztPortalItemBinding((LinearLayout) rootView, catalog, ivPlatform, rlPlatform,
          title, tvPlatform);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
