/*
 * Holds direct references to the views in the native_secretdialog layout: two buttons, an image, a
 * linear layout, a text view and a web view. Callers then need no repeated lookups. Either inflate
 * overload builds the view tree and passes it to bind. Callers that already have a tree can call
 * bind directly. bind finds every required child by id and builds the holder. All fields are final
 * and set once, and getRoot returns the RelativeLayout at the top.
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

public final class NativeSecretdialogBinding implements ViewBinding {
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

  @NonNull
  public final WebView wvSecret;

  public NativeSecretdialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btCancel,
      @NonNull Button btCommit, @NonNull ImageView ivBottom, @NonNull LinearLayout llBottom,
      @NonNull TextView tvTop, @NonNull WebView wvSecret) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btCommit = btCommit;
    this.ivBottom = ivBottom;
    this.llBottom = llBottom;
    this.tvTop = tvTop;
    this.wvSecret = wvSecret;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeSecretdialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeSecretdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so the parent only
    // supplies layout parameters here. The addView below does the attaching, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.native_secretdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeSecretdialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. After a break, id holds the id of the first
    // missing view in this order.
    missingId: {
      id = R.id.bt_cancel;
      Button btCancel = rootView.findViewById(id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_commit;
      Button btCommit = rootView.findViewById(id);
      if (btCommit == null) {
        break missingId;
      }

      id = R.id.iv_bottom;
      ImageView ivBottom = rootView.findViewById(id);
      if (ivBottom == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = rootView.findViewById(id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.tv_top;
      TextView tvTop = rootView.findViewById(id);
      if (tvTop == null) {
        break missingId;
      }

      id = R.id.wv_secret;
      WebView wvSecret = rootView.findViewById(id);
      if (wvSecret == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new NativeSecretdialogBinding((RelativeLayout) rootView, btCancel, btCommit, ivBottom,
          llBottom, tvTop, wvSecret);
    }
    // Converts the numeric id to its resource name for the message. For example, if only the web
    // view is missing, the name ends in id/wv_secret.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
