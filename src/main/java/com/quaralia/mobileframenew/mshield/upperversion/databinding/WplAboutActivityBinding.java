/*
 * Holds direct references to the views in the wpl_about_activity layout: an icon, six
 * RelativeLayout rows, several text views and one BadgeView. Either inflate overload builds the
 * tree and hands it to bind. bind finds each of the fourteen children by id, casts the root to
 * LinearLayout and calls the constructor. Every field is final, so the references stay fixed for
 * the life of the instance. getRoot returns the top LinearLayout. To add a view to the layout, add
 * a field, a constructor parameter and a lookup step in bind, in matching order.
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
import com.quaralia.ui.widget.BadgeView;

public final class WplAboutActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RelativeLayout rlIntro;

  @NonNull
  public final RelativeLayout rlPrivacy;

  @NonNull
  public final RelativeLayout rlService;

  @NonNull
  public final RelativeLayout rlShare;

  @NonNull
  public final RelativeLayout rlUpdate;

  @NonNull
  public final RelativeLayout rlUpdateLogs;

  @NonNull
  public final TextView tvAppname;

  @NonNull
  public final TextView tvArrow;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvNoupdate;

  @NonNull
  public final TextView tvProvision;

  /**
   * Declared as BadgeView rather than TextView, so the view with id tv_tips must be that widget
   * type.
   */
  @NonNull
  public final BadgeView tvTips;

  @NonNull
  public final TextView tvVersion;

  /**
   * Assigns all fourteen references plus the root. The argument order must match the call at the
   * end of bind, because many parameters share a type and a swap would still compile.
   */
  public WplAboutActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull RelativeLayout rlIntro, @NonNull RelativeLayout rlPrivacy,
      @NonNull RelativeLayout rlService, @NonNull RelativeLayout rlShare,
      @NonNull RelativeLayout rlUpdate, @NonNull RelativeLayout rlUpdateLogs,
      @NonNull TextView tvAppname, @NonNull TextView tvArrow, @NonNull TextView tvCopyright,
      @NonNull TextView tvNoupdate, @NonNull TextView tvProvision, @NonNull BadgeView tvTips,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.rlIntro = rlIntro;
    this.rlPrivacy = rlPrivacy;
    this.rlService = rlService;
    this.rlShare = rlShare;
    this.rlUpdate = rlUpdate;
    this.rlUpdateLogs = rlUpdateLogs;
    this.tvAppname = tvAppname;
    this.tvArrow = tvArrow;
    this.tvCopyright = tvCopyright;
    this.tvNoupdate = tvNoupdate;
    this.tvProvision = tvProvision;
    this.tvTips = tvTips;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplAboutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplAboutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the parent only shapes the layout parameters. The addView
    // below does the attaching, which fails if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.wpl_about_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplAboutActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before looking it up, so breaking out leaves id naming the first
    // absent view. Later views are not checked once one is missing.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.rl_intro;
      RelativeLayout rlIntro = rootView.findViewById(id);
      if (rlIntro == null) {
        break missingId;
      }

      id = R.id.rl_privacy;
      RelativeLayout rlPrivacy = rootView.findViewById(id);
      if (rlPrivacy == null) {
        break missingId;
      }

      id = R.id.rl_service;
      RelativeLayout rlService = rootView.findViewById(id);
      if (rlService == null) {
        break missingId;
      }

      id = R.id.rl_share;
      RelativeLayout rlShare = rootView.findViewById(id);
      if (rlShare == null) {
        break missingId;
      }

      id = R.id.rl_update;
      RelativeLayout rlUpdate = rootView.findViewById(id);
      if (rlUpdate == null) {
        break missingId;
      }

      id = R.id.rl_updateLogs;
      RelativeLayout rlUpdateLogs = rootView.findViewById(id);
      if (rlUpdateLogs == null) {
        break missingId;
      }

      id = R.id.tv_appname;
      TextView tvAppname = rootView.findViewById(id);
      if (tvAppname == null) {
        break missingId;
      }

      id = R.id.tv_arrow;
      TextView tvArrow = rootView.findViewById(id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_noupdate;
      TextView tvNoupdate = rootView.findViewById(id);
      if (tvNoupdate == null) {
        break missingId;
      }

      id = R.id.tv_provision;
      TextView tvProvision = rootView.findViewById(id);
      if (tvProvision == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      // findViewById returns whatever view has this id. If that view is not a BadgeView, this
      // assignment throws ClassCastException rather than breaking out.
      BadgeView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout, or it throws ClassCastException.
      return new WplAboutActivityBinding((LinearLayout) rootView, ivIcon, rlIntro, rlPrivacy,
          rlService, rlShare, rlUpdate, rlUpdateLogs, tvAppname, tvArrow, tvCopyright, tvNoupdate,
          tvProvision, tvTips, tvVersion);
    }
    // Converts the stored id to its resource name, for example a name ending in id/rl_updateLogs
    // when that row is absent. The exception message then names the missing view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
