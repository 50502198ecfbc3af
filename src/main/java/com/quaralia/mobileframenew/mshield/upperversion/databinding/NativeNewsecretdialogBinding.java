/*
 * Binds the native_newsecretdialog layout: a RelativeLayout root holding a top text, a WebView,
 * and a bottom bar with an image and cancel and commit buttons. inflate creates the tree and
 * passes its root to bind. bind looks up the six children by id in order and either builds the
 * instance or throws NullPointerException naming the first missing one.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class NativeNewsecretdialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btCancel;

  @NonNull
  public final Button btCommit;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView tvTop;

  /**
   * bind only locates this WebView and casts it; nothing in this class loads content into it.
   */
  @NonNull
  public final WebView wvNewSecret;

  public NativeNewsecretdialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btCancel,
      @NonNull Button btCommit, @NonNull ImageView ivBottom, @NonNull LinearLayout llBottom,
      @NonNull TextView tvTop, @NonNull WebView wvNewSecret) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btCommit = btCommit;
    this.ivBottom = ivBottom;
    this.llBottom = llBottom;
    this.tvTop = tvTop;
    this.wvNewSecret = wvNewSecret;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeNewsecretdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeNewsecretdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the caller's flag decides; the parent, when given, still
    // shapes the layout params, and it must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.native_newsecretdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeNewsecretdialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is bt_cancel, bt_commit, iv_bottom, ll_bottom, tv_top, wv_new_secret. For
    // example, with only wv_new_secret missing, five views are found, id ends as wv_new_secret,
    // and that name appears in the exception.
    missingId: {
      id = R.id.bt_cancel;
      Button btCancel = (Button) rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_commit;
      Button btCommit = (Button) rootView.findViewById(id);
      if (btCommit == null) {
        break missingId;
      }

      id = R.id.iv_bottom;
      ImageView ivBottom = (ImageView) rootView.findViewById(id);
      if (ivBottom == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = (LinearLayout) rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = (TextView) rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      id = R.id.wv_new_secret;
      WebView wvNewSecret = (WebView) rootView.findViewById(id);
      if (wvNewSecret == null) {
        break missingId;
      }

      // The root is cast last, after every child is confirmed.
      return new NativeNewsecretdialogBinding((RelativeLayout) rootView, btCancel, btCommit,
          ivBottom, llBottom, tvTop, wvNewSecret);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
