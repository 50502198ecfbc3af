/*
 * Binds the bzt_picture_code_dialog layout: a ConstraintLayout root with eleven required views,
 * among them an EditText, two RoundedImageViews, two ImageViews, three TextViews and two plain
 * Views. inflate builds the tree from that layout and passes it to bind. bind resolves every id in
 * a fixed order and throws on the first miss, so a returned instance holds a reference for each
 * field.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class BztPictureCodeDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCheck;

  /**
   * An EditText, so callers can read and set its text directly without a cast.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivError;

  /**
   * RoundedImageView comes from the makeramen roundedimageview library; the lookup fails with
   * ClassCastException if the view under this id is a plain ImageView.
   */
  @NonNull
  public final RoundedImageView roundedIvError;

  @NonNull
  public final RoundedImageView roundedIvPicture;

  @NonNull
  public final TextView tvClickAgain;

  @NonNull
  public final TextView tvPictureCodeText;

  @NonNull
  public final TextView tvShowFail;

  /**
   * Typed as a plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View viewCodeContent;

  @NonNull
  public final View viewContent;

  public BztPictureCodeDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCheck,
      @NonNull EditText etCode, @NonNull ImageView ivClose, @NonNull ImageView ivError,
      @NonNull RoundedImageView roundedIvError, @NonNull RoundedImageView roundedIvPicture,
      @NonNull TextView tvClickAgain, @NonNull TextView tvPictureCodeText,
      @NonNull TextView tvShowFail, @NonNull View viewCodeContent, @NonNull View viewContent) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.etCode = etCode;
    this.ivClose = ivClose;
    this.ivError = ivError;
    this.roundedIvError = roundedIvError;
    this.roundedIvPicture = roundedIvPicture;
    this.tvClickAgain = tvClickAgain;
    this.tvPictureCodeText = tvPictureCodeText;
    this.tvShowFail = tvShowFail;
    this.viewCodeContent = viewCodeContent;
    this.viewContent = viewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztPictureCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztPictureCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root gets LayoutParams for parent's type; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.bzt_picture_code_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztPictureCodeDialogBinding bind(@NonNull View rootView) {
    // The id of the last looked-up view is kept so a missing one can be reported by name.
    int id;
    // The first missing id in the lookup order below is the one reported: if both iv_close and
    // tv_show_fail were absent, the message names iv_close.
    missingId: {
      id = R.id.btn_check;
      Button btnCheck = rootView.findViewById(id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = rootView.findViewById(id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.rounded_iv_error;
      RoundedImageView roundedIvError = rootView.findViewById(id);
      if (roundedIvError == null) {
        break missingId;
      }

      id = R.id.rounded_iv_picture;
      RoundedImageView roundedIvPicture = rootView.findViewById(id);
      if (roundedIvPicture == null) {
        break missingId;
      }

      id = R.id.tv_click_again;
      TextView tvClickAgain = rootView.findViewById(id);
      if (tvClickAgain == null) {
        break missingId;
      }

      id = R.id.tv_picture_code_text;
      TextView tvPictureCodeText = rootView.findViewById(id);
      if (tvPictureCodeText == null) {
        break missingId;
      }

      id = R.id.tv_show_fail;
      TextView tvShowFail = rootView.findViewById(id);
      if (tvShowFail == null) {
        break missingId;
      }

      id = R.id.view_code_content;
      View viewCodeContent = rootView.findViewById(id);
      if (viewCodeContent == null) {
        break missingId;
      }

      id = R.id.view_content;
      View viewContent = rootView.findViewById(id);
      if (viewContent == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root cast to ConstraintLayout is the
      // final check and throws ClassCastException for any other root type.
      return new BztPictureCodeDialogBinding((ConstraintLayout) rootView, btnCheck, etCode,
          ivClose, ivError, roundedIvError, roundedIvPicture, tvClickAgain, tvPictureCodeText,
          tvShowFail, viewCodeContent, viewContent);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
