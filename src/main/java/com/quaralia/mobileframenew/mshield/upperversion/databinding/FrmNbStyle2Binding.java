/*
 * Binds the frm_nb_style2 layout: a bar with left and right image and text slots, a search row
 * with a keyword edit field, a voice icon and a condition text, a cancel area and a divider line.
 * Each child is typed as one of the app's custom widgets or a platform view, and bind casts to
 * exactly those types. inflate only creates the tree and passes its root to bind, which verifies
 * all twelve children in declaration order and assembles the instance, throwing on the first
 * absent id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbEditText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

public final class FrmNbStyle2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NbEditText etKeyWord;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout llCondition;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final NbImageView nbLeftIv1;

  /**
   * Typed as DrawableText, as is tvCondition; bind casts the found view to that class, so changing
   * the widget in the layout means changing this type too.
   */
  @NonNull
  public final DrawableText nbLeftTv1;

  @NonNull
  public final NbImageView nbRightIv1;

  @NonNull
  public final NbTextView nbRightTv1;

  /**
   * Found by findViewById like the others rather than taken from the root, so it is a distinct
   * view from rootView unless the root itself carries the nbRoot id.
   */
  @NonNull
  public final LinearLayout nbRoot;

  @NonNull
  public final RelativeLayout rlCancle;

  @NonNull
  public final DrawableText tvCondition;

  public FrmNbStyle2Binding(@NonNull LinearLayout rootView, @NonNull NbEditText etKeyWord,
      @NonNull ImageView ivVoice, @NonNull View line, @NonNull LinearLayout llCondition,
      @NonNull LinearLayout llSearch, @NonNull NbImageView nbLeftIv1,
      @NonNull DrawableText nbLeftTv1, @NonNull NbImageView nbRightIv1,
      @NonNull NbTextView nbRightTv1, @NonNull LinearLayout nbRoot,
      @NonNull RelativeLayout rlCancle, @NonNull DrawableText tvCondition) {
    this.rootView = rootView;
    this.etKeyWord = etKeyWord;
    this.ivVoice = ivVoice;
    this.line = line;
    this.llCondition = llCondition;
    this.llSearch = llSearch;
    this.nbLeftIv1 = nbLeftIv1;
    this.nbLeftTv1 = nbLeftTv1;
    this.nbRightIv1 = nbRightIv1;
    this.nbRightTv1 = nbRightTv1;
    this.nbRoot = nbRoot;
    this.rlCancle = rlCancle;
    this.tvCondition = tvCondition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrmNbStyle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrmNbStyle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent only for layout params; a true attachToParent requires a non-null
    // parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.frm_nb_style2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrmNbStyle2Binding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so at any break it holds the id of the view just
    // found missing. With nbLeftTv1 absent, seven lookups have run, the last five are skipped, and
    // the message reports nbLeftTv1.
    missingId: {
      id = R.id.etKeyWord;
      NbEditText etKeyWord = (NbEditText) rootView.findViewById(id);
      if (etKeyWord == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = (ImageView) rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.line;
      // No cast, so the divider id may belong to any View subclass.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_condition;
      LinearLayout llCondition = (LinearLayout) rootView.findViewById(id);
      if (llCondition == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = (LinearLayout) rootView.findViewById(id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.nbLeftIv1;
      NbImageView nbLeftIv1 = (NbImageView) rootView.findViewById(id);
      if (nbLeftIv1 == null) {
        break missingId;
      }

      id = R.id.nbLeftTv1;
      DrawableText nbLeftTv1 = (DrawableText) rootView.findViewById(id);
      if (nbLeftTv1 == null) {
        break missingId;
      }

      id = R.id.nbRightIv1;
      NbImageView nbRightIv1 = (NbImageView) rootView.findViewById(id);
      if (nbRightIv1 == null) {
        break missingId;
      }

      id = R.id.nbRightTv1;
      NbTextView nbRightTv1 = (NbTextView) rootView.findViewById(id);
      if (nbRightTv1 == null) {
        break missingId;
      }

      id = R.id.nbRoot;
      LinearLayout nbRoot = (LinearLayout) rootView.findViewById(id);
      if (nbRoot == null) {
        break missingId;
      }

      id = R.id.rlCancle;
      RelativeLayout rlCancle = (RelativeLayout) rootView.findViewById(id);
      if (rlCancle == null) {
        break missingId;
      }

      id = R.id.tv_condition;
      DrawableText tvCondition = (DrawableText) rootView.findViewById(id);
      if (tvCondition == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list; swapping two arguments of the
      // same type, such as the two NbImageViews, would still compile but wire the wrong views.
      return new FrmNbStyle2Binding((LinearLayout) rootView, etKeyWord, ivVoice, line, llCondition,
          llSearch, nbLeftIv1, nbLeftTv1, nbRightIv1, nbRightTv1, nbRoot, rlCancle, tvCondition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
