/*
 * Binds the bzt_choose_platform_activity layout, which has a RelativeLayout root, to typed fields
 * for a SideBar, a RecyclerView, an ImageView and a nested RelativeLayout. The inflate overloads
 * build the tree and pass its root to bind. bind looks up the four children and either returns the
 * instance or throws, naming the first absent id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.project.widget.SideBar;
import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztChoosePlatformActivityBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * SideBar comes from a project package; bind assigns the found view to this type, so the view
   * with id bar_letter must be a SideBar.
   */
  @NonNull
  public final SideBar barLetter;

  @NonNull
  public final ImageView ivNosearch;

  @NonNull
  public final RelativeLayout rlNosearch;

  @NonNull
  public final RecyclerView rvPlatform;

  public BztChoosePlatformActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull SideBar barLetter, @NonNull ImageView ivNosearch,
      @NonNull RelativeLayout rlNosearch, @NonNull RecyclerView rvPlatform) {
    this.rootView = rootView;
    this.barLetter = barLetter;
    this.ivNosearch = ivNosearch;
    this.rlNosearch = rlNosearch;
    this.rvPlatform = rvPlatform;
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
  public static BztChoosePlatformActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztChoosePlatformActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_choose_platform_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztChoosePlatformActivityBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups in order: bar_letter, iv_nosearch, rl_nosearch, rv_platform; a null from any of
    // them leaves id on that entry and skips the constructor.
    missingId: {
      id = R.id.bar_letter;
      SideBar barLetter = rootView.findViewById(id);
      if (barLetter == null) {
        break missingId;
      }

      id = R.id.iv_nosearch;
      ImageView ivNosearch = rootView.findViewById(id);
      if (ivNosearch == null) {
        break missingId;
      }

      id = R.id.rl_nosearch;
      RelativeLayout rlNosearch = rootView.findViewById(id);
      if (rlNosearch == null) {
        break missingId;
      }

      id = R.id.rv_platform;
      RecyclerView rvPlatform = rootView.findViewById(id);
      if (rvPlatform == null) {
        break missingId;
      }

      // Cast to RelativeLayout because getRoot_2 and the rootView field are declared with that
      // type; any other root type throws ClassCastException here.
      return new BztChoosePlatformActivityBinding((RelativeLayout) rootView, barLetter, ivNosearch,
          rlNosearch, rvPlatform);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
