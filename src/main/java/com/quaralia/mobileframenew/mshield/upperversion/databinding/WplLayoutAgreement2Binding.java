/*
 * Holds direct references to the wpl_layout_agreement2 layout: a QMUIButton, two text views and a
 * web view, all inside a ConstraintLayout root. inflate creates the tree and passes it to bind.
 * bind finds the children by id and builds the holder. The root fills two fields, rootView and
 * clPrivacyAgreement, which point to the same object, so changing one changes what the other
 * shows. getRoot returns that shared root.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.layout.QMUIButton;

public final class WplLayoutAgreement2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIButton btAgreePrivacyAgreement;

  /**
   * Set from the root in bind, not from a child lookup, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout clPrivacyAgreement;

  @NonNull
  public final TextView tvClosePrivacyAgreement;

  @NonNull
  public final TextView tvPrivacyAgreement;

  @NonNull
  public final WebView wvPrivacyAgreementContent;

  /**
   * Takes the container and the root separately even though bind passes the same view for both.
   */
  public WplLayoutAgreement2Binding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIButton btAgreePrivacyAgreement, @NonNull ConstraintLayout clPrivacyAgreement,
      @NonNull TextView tvClosePrivacyAgreement, @NonNull TextView tvPrivacyAgreement,
      @NonNull WebView wvPrivacyAgreementContent) {
    this.rootView = rootView;
    this.btAgreePrivacyAgreement = btAgreePrivacyAgreement;
    this.clPrivacyAgreement = clPrivacyAgreement;
    this.tvClosePrivacyAgreement = tvClosePrivacyAgreement;
    this.tvPrivacyAgreement = tvPrivacyAgreement;
    this.wvPrivacyAgreementContent = wvPrivacyAgreementContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplLayoutAgreement2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplLayoutAgreement2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and then attaches with addView below, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_layout_agreement2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplLayoutAgreement2Binding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break leaves the first missing view's id in it for
    // the error below.
    missingId: {
      id = R.id.bt_agree_privacy_agreement;
      QMUIButton btAgreePrivacyAgreement = rootView.findViewById(id);
      if (btAgreePrivacyAgreement == null) {
        break missingId;
      }

      // The root view itself is the privacy agreement container
      ConstraintLayout clPrivacyAgreement = (ConstraintLayout) rootView;

      // The cast above runs after only the button check. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before these text views and the web view are looked
      // up.
      id = R.id.tv_close_privacy_agreement;
      TextView tvClosePrivacyAgreement = rootView.findViewById(id);
      if (tvClosePrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.tv_privacy_agreement;
      TextView tvPrivacyAgreement = rootView.findViewById(id);
      if (tvPrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.wv_privacy_agreement_content;
      WebView wvPrivacyAgreementContent = rootView.findViewById(id);
      if (wvPrivacyAgreementContent == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as the container, so both fields refer to
      // the same layout.
      return new WplLayoutAgreement2Binding((ConstraintLayout) rootView, btAgreePrivacyAgreement,
          clPrivacyAgreement, tvClosePrivacyAgreement, tvPrivacyAgreement,
          wvPrivacyAgreementContent);
    }
    // Turns the stored id into its resource name for the message. For example, the name ends in
    // id/wv_privacy_agreement_content when only the web view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
