/*
 * Gives typed access to the views of bzt_verification_code_activity: a LinearLayout root, two
 * Buttons, one EditText and two TextViews. inflate creates the tree, optionally adds it to a
 * parent, and passes the root to bind. bind resolves the five ids and builds the unchanging
 * holder, or throws a NullPointerException naming the first id it could not find.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztVerificationCodeActivityBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btGetcode;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvInfo;

  public BztVerificationCodeActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btGetcode, @NonNull Button btnSubmit, @NonNull EditText etCode,
      @NonNull TextView tvCode, @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.btGetcode = btGetcode;
    this.btnSubmit = btnSubmit;
    this.etCode = etCode;
    this.tvCode = tvCode;
    this.tvInfo = tvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BztVerificationCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached; the caller attaches it, for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BztVerificationCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bzt_verification_code_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BztVerificationCodeActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // With et_code absent, bt_getcode and btn_submit are found, id becomes R.id.et_code, and the
      // break jumps past the return. The message then ends in that id's resource name, and tv_code
      // and tv_info are never looked up.
      id = R.id.bt_getcode;
      Button btGetcode = rootView.findViewById(id);
      if (btGetcode == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast requires the passed root to be a
      // LinearLayout.
      return new BztVerificationCodeActivityBinding((LinearLayout) rootView, btGetcode, btnSubmit,
          etCode, tvCode, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
