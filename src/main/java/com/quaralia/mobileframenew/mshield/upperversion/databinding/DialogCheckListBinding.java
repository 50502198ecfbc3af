package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class DialogCheckListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkListIvLine1;

  @NonNull
  public final ImageView checkListIvLine2;

  @NonNull
  public final ImageView checkListIvLine3;

  /**
   * checkListLayoutLine1 to 3 are typed LinearLayout, so a layout that used another container
   * class under those ids would fail in bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout checkListLayoutLine1;

  @NonNull
  public final LinearLayout checkListLayoutLine2;

  @NonNull
  public final LinearLayout checkListLayoutLine3;

  @NonNull
  public final TextView checkListTitle;

  @NonNull
  public final TextView checkListTvLine1;

  @NonNull
  public final TextView checkListTvLine2;

  @NonNull
  public final TextView checkListTvLine3;

  /**
   * Stores the references as given, with no null checks; bind is the path that ensures all ten are
   * present before calling it.
   */
  public DialogCheckListBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkListIvLine1,
      @NonNull ImageView checkListIvLine2, @NonNull ImageView checkListIvLine3,
      @NonNull LinearLayout checkListLayoutLine1, @NonNull LinearLayout checkListLayoutLine2,
      @NonNull LinearLayout checkListLayoutLine3, @NonNull TextView checkListTitle,
      @NonNull TextView checkListTvLine1, @NonNull TextView checkListTvLine2,
      @NonNull TextView checkListTvLine3) {
    this.rootView = rootView;
    this.checkListIvLine1 = checkListIvLine1;
    this.checkListIvLine2 = checkListIvLine2;
    this.checkListIvLine3 = checkListIvLine3;
    this.checkListLayoutLine1 = checkListLayoutLine1;
    this.checkListLayoutLine2 = checkListLayoutLine2;
    this.checkListLayoutLine3 = checkListLayoutLine3;
    this.checkListTitle = checkListTitle;
    this.checkListTvLine1 = checkListTvLine1;
    this.checkListTvLine2 = checkListTvLine2;
    this.checkListTvLine3 = checkListTvLine3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root takes parent's kind of layout params when a parent is given, but it is not
    // attached here. attachToParent true then adds it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_check_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Order is by id name, so all three image views are checked before any layout or text view.
      // If check_list_layout_line2 and check_list_tv_line1 were both missing, the first four
      // lookups pass, the fifth fails, and the error names check_list_layout_line2.
      id = R.id.check_list_iv_line1;
      ImageView checkListIvLine1 = rootView.findViewById(id);
      if (checkListIvLine1 == null) {
        break missingId;
      }

      id = R.id.check_list_iv_line2;
      ImageView checkListIvLine2 = rootView.findViewById(id);
      if (checkListIvLine2 == null) {
        break missingId;
      }

      id = R.id.check_list_iv_line3;
      ImageView checkListIvLine3 = rootView.findViewById(id);
      if (checkListIvLine3 == null) {
        break missingId;
      }

      id = R.id.check_list_layout_line1;
      LinearLayout checkListLayoutLine1 = rootView.findViewById(id);
      if (checkListLayoutLine1 == null) {
        break missingId;
      }

      id = R.id.check_list_layout_line2;
      LinearLayout checkListLayoutLine2 = rootView.findViewById(id);
      if (checkListLayoutLine2 == null) {
        break missingId;
      }

      id = R.id.check_list_layout_line3;
      LinearLayout checkListLayoutLine3 = rootView.findViewById(id);
      if (checkListLayoutLine3 == null) {
        break missingId;
      }

      id = R.id.check_list_title;
      TextView checkListTitle = rootView.findViewById(id);
      if (checkListTitle == null) {
        break missingId;
      }

      id = R.id.check_list_tv_line1;
      TextView checkListTvLine1 = rootView.findViewById(id);
      if (checkListTvLine1 == null) {
        break missingId;
      }

      id = R.id.check_list_tv_line2;
      TextView checkListTvLine2 = rootView.findViewById(id);
      if (checkListTvLine2 == null) {
        break missingId;
      }

      id = R.id.check_list_tv_line3;
      TextView checkListTvLine3 = rootView.findViewById(id);
      if (checkListTvLine3 == null) {
        break missingId;
      }

      return new DialogCheckListBinding((LinearLayout) rootView, checkListIvLine1, checkListIvLine2,
          checkListIvLine3, checkListLayoutLine1, checkListLayoutLine2, checkListLayoutLine3,
          checkListTitle, checkListTvLine1, checkListTvLine2, checkListTvLine3);
    }
    // id holds the lookup that failed, because each step assigns id before its findViewById.
    // getResourceName turns that id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
