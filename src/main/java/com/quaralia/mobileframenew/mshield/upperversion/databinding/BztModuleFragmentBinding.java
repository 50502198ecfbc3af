/*
 * Gives code typed, non-null handles to the root RelativeLayout of the bzt_module_fragment layout
 * and to 29 views inside it, so callers need not call findViewById themselves. Both inflate
 * overloads build the tree from that layout and pass its root to bind, which can also be called on
 * a tree inflated elsewhere. bind looks every id up in a fixed order and either passes all results
 * to the constructor or throws on the first id it cannot find, so bind only returns an instance
 * once every view was found. All fields are final and set once; nothing else is stored.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.project.util.BztCustomRefreshLayout;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Meets the ViewBinding contract by returning rootView from getRoot; the narrower RelativeLayout
 * return type spares callers a cast.
 */
public final class BztModuleFragmentBinding implements ViewBinding {
  /**
   * The layout's top view; bind fills it by casting the very view it was given, so every other
   * field refers to a descendant of this object or to the object itself.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnCutTo;

  @NonNull
  public final Button btnOperate;

  @NonNull
  public final BztCustomRefreshLayout customRefreshLayout;

  @NonNull
  public final FrameLayout flCutTo;

  @NonNull
  public final FrameLayout flOperate;

  @NonNull
  public final FrameLayout flStatus;

  /**
   * A ConstraintLayout Group changes the visibility of the views it references together; the four
   * Group fields are found by id like any other view.
   */
  @NonNull
  public final Group groupFirstButton;

  @NonNull
  public final Group groupFourthButton;

  @NonNull
  public final Group groupSecondButton;

  @NonNull
  public final Group groupThirdButton;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivFirstButton;

  @NonNull
  public final ImageView ivFourthButton;

  @NonNull
  public final ImageView ivSecondButton;

  @NonNull
  public final ImageView ivThirdButton;

  @NonNull
  public final LinearLayout llCardContainer;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llEditCard;

  @NonNull
  public final LinearLayout llNbbar;

  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final QMUIRoundButton qbtnEditCard;

  @NonNull
  public final ConstraintLayout rlBannerBg;

  @NonNull
  public final FrameLayout rlProtalChangeContainer;

  @NonNull
  public final TextView tvCutTo;

  @NonNull
  public final TextView tvFirstButton;

  @NonNull
  public final TextView tvFourthButton;

  @NonNull
  public final TextView tvOperate;

  @NonNull
  public final TextView tvSecondButton;

  @NonNull
  public final TextView tvThirdButton;

  public BztModuleFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCutTo,
      @NonNull Button btnOperate, @NonNull BztCustomRefreshLayout customRefreshLayout,
      @NonNull FrameLayout flCutTo, @NonNull FrameLayout flOperate, @NonNull FrameLayout flStatus,
      @NonNull Group groupFirstButton, @NonNull Group groupFourthButton,
      @NonNull Group groupSecondButton, @NonNull Group groupThirdButton, @NonNull ImageView ivBg,
      @NonNull ImageView ivFirstButton, @NonNull ImageView ivFourthButton,
      @NonNull ImageView ivSecondButton, @NonNull ImageView ivThirdButton,
      @NonNull LinearLayout llCardContainer, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llEditCard, @NonNull LinearLayout llNbbar, @NonNull NestedScrollView nsv,
      @NonNull QMUIRoundButton qbtnEditCard, @NonNull ConstraintLayout rlBannerBg,
      @NonNull FrameLayout rlProtalChangeContainer, @NonNull TextView tvCutTo,
      @NonNull TextView tvFirstButton, @NonNull TextView tvFourthButton, @NonNull TextView tvOperate,
      @NonNull TextView tvSecondButton, @NonNull TextView tvThirdButton) {
    this.rootView = rootView;
    this.btnCutTo = btnCutTo;
    this.btnOperate = btnOperate;
    this.customRefreshLayout = customRefreshLayout;
    this.flCutTo = flCutTo;
    this.flOperate = flOperate;
    this.flStatus = flStatus;
    this.groupFirstButton = groupFirstButton;
    this.groupFourthButton = groupFourthButton;
    this.groupSecondButton = groupSecondButton;
    this.groupThirdButton = groupThirdButton;
    this.ivBg = ivBg;
    this.ivFirstButton = ivFirstButton;
    this.ivFourthButton = ivFourthButton;
    this.ivSecondButton = ivSecondButton;
    this.ivThirdButton = ivThirdButton;
    this.llCardContainer = llCardContainer;
    this.llContainer = llContainer;
    this.llEditCard = llEditCard;
    this.llNbbar = llNbbar;
    this.nsv = nsv;
    this.qbtnEditCard = qbtnEditCard;
    this.rlBannerBg = rlBannerBg;
    this.rlProtalChangeContainer = rlProtalChangeContainer;
    this.tvCutTo = tvCutTo;
    this.tvFirstButton = tvFirstButton;
    this.tvFourthButton = tvFourthButton;
    this.tvOperate = tvOperate;
    this.tvSecondButton = tvSecondButton;
    this.tvThirdButton = tvThirdButton;
  }

  /**
   * Returns the same rootView on every call; all the child fields live inside this view, so it is
   * the one to add to a hierarchy or show as content.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attach, so the root's layout_
   * attributes have no parent type to build LayoutParams from and the view stays detached until
   * the caller adds it.
   */
  @NonNull
  public static BztModuleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to LayoutInflater with attachToRoot false lets the root get LayoutParams built
   * for that parent's type without being added to it. Adding is then done here by hand. A true
   * attachToParent needs a non-null parent, since addView is called on it.
   */
  @NonNull
  public static BztModuleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_module_fragment, parent, false);
    if (attachToParent) {
      // Runs before bind, so if a required view is missing the exception is thrown with the root
      // already attached to parent.
      parent.addView(root);
    }
    // Both inflate paths go through bind, so they fail the same way on a layout that lacks a
    // required view.
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants. The argument must be a RelativeLayout,
   * because it is cast when the instance is built; any other type gives a ClassCastException, but
   * only after all 29 lookups have succeeded.
   */
  @NonNull
  public static BztModuleFragmentBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips the return, so control reaches the
    // throw below only when a view is missing, with id holding the id that failed.
    missingId: {
      // Lookups run in field order and the first miss ends the search: if both fl_status and
      // tv_operate were absent, only fl_status would be named in the message.
      id = R.id.btn_cut_to;
      // findViewById takes its type from the variable, so an id that exists but belongs to a view
      // of another class fails here with ClassCastException rather than with the missing-view
      // message.
      Button btnCutTo = rootView.findViewById(id);
      if (btnCutTo == null) {
        break missingId;
      }

      id = R.id.btn_operate;
      Button btnOperate = rootView.findViewById(id);
      if (btnOperate == null) {
        break missingId;
      }

      id = R.id.custom_refresh_layout;
      BztCustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_cut_to;
      FrameLayout flCutTo = rootView.findViewById(id);
      if (flCutTo == null) {
        break missingId;
      }

      id = R.id.fl_operate;
      FrameLayout flOperate = rootView.findViewById(id);
      if (flOperate == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.group_first_button;
      Group groupFirstButton = rootView.findViewById(id);
      if (groupFirstButton == null) {
        break missingId;
      }

      id = R.id.group_fourth_button;
      Group groupFourthButton = rootView.findViewById(id);
      if (groupFourthButton == null) {
        break missingId;
      }

      id = R.id.group_second_button;
      Group groupSecondButton = rootView.findViewById(id);
      if (groupSecondButton == null) {
        break missingId;
      }

      id = R.id.group_third_button;
      Group groupThirdButton = rootView.findViewById(id);
      if (groupThirdButton == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_first_button;
      ImageView ivFirstButton = rootView.findViewById(id);
      if (ivFirstButton == null) {
        break missingId;
      }

      id = R.id.iv_fourth_button;
      ImageView ivFourthButton = rootView.findViewById(id);
      if (ivFourthButton == null) {
        break missingId;
      }

      id = R.id.iv_second_button;
      ImageView ivSecondButton = rootView.findViewById(id);
      if (ivSecondButton == null) {
        break missingId;
      }

      id = R.id.iv_third_button;
      ImageView ivThirdButton = rootView.findViewById(id);
      if (ivThirdButton == null) {
        break missingId;
      }

      id = R.id.ll_card_container;
      LinearLayout llCardContainer = rootView.findViewById(id);
      if (llCardContainer == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_edit_card;
      LinearLayout llEditCard = rootView.findViewById(id);
      if (llEditCard == null) {
        break missingId;
      }

      id = R.id.ll_nbbar;
      LinearLayout llNbbar = rootView.findViewById(id);
      if (llNbbar == null) {
        break missingId;
      }

      id = R.id.nsv;
      NestedScrollView nsv = rootView.findViewById(id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.qbtn_edit_card;
      QMUIRoundButton qbtnEditCard = rootView.findViewById(id);
      if (qbtnEditCard == null) {
        break missingId;
      }

      id = R.id.rl_banner_bg;
      ConstraintLayout rlBannerBg = rootView.findViewById(id);
      if (rlBannerBg == null) {
        break missingId;
      }

      id = R.id.rl_protal_change_container;
      FrameLayout rlProtalChangeContainer = rootView.findViewById(id);
      if (rlProtalChangeContainer == null) {
        break missingId;
      }

      id = R.id.tv_cut_to;
      TextView tvCutTo = rootView.findViewById(id);
      if (tvCutTo == null) {
        break missingId;
      }

      id = R.id.tv_first_button;
      TextView tvFirstButton = rootView.findViewById(id);
      if (tvFirstButton == null) {
        break missingId;
      }

      id = R.id.tv_fourth_button;
      TextView tvFourthButton = rootView.findViewById(id);
      if (tvFourthButton == null) {
        break missingId;
      }

      id = R.id.tv_operate;
      TextView tvOperate = rootView.findViewById(id);
      if (tvOperate == null) {
        break missingId;
      }

      id = R.id.tv_second_button;
      TextView tvSecondButton = rootView.findViewById(id);
      if (tvSecondButton == null) {
        break missingId;
      }

      id = R.id.tv_third_button;
      TextView tvThirdButton = rootView.findViewById(id);
      if (tvThirdButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a non-null view; the cast of rootView is the last
      // check before the instance is built.
      return new BztModuleFragmentBinding((RelativeLayout) rootView, btnCutTo, btnOperate,
          customRefreshLayout, flCutTo, flOperate, flStatus, groupFirstButton, groupFourthButton,
          groupSecondButton, groupThirdButton, ivBg, ivFirstButton, ivFourthButton, ivSecondButton,
          ivThirdButton, llCardContainer, llContainer, llEditCard, llNbbar, nsv, qbtnEditCard,
          rlBannerBg, rlProtalChangeContainer, tvCutTo, tvFirstButton, tvFourthButton, tvOperate,
          tvSecondButton, tvThirdButton);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message
    // names the view as it appears in resources. This local and the block label share a spelling
    // without clashing, because Java keeps labels and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull result true on every path that
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
