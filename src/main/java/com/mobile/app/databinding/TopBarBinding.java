/*
 * Holds the three buttons of the message_top_bar layout, which has a LinearLayout root. inflate
 * creates the layout and hands its root to bind. bind looks up the scan, create-group and
 * notice-setting buttons in that order and throws on the first one missing, naming its resource.
 * The class does not implement ViewBinding, so getRoot is an ordinary method.
 */
package com.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.quaralia.app.R;

/**
 * Binding for layout message_top_bar: the message centre's more-menu (scan, create group, notice settings).
 */
public final class TopBarBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView scanButton;

  @NonNull
  public final TextView createGroupButton;

  @NonNull
  public final TextView noticeSettingButton;

  public TopBarBinding(@NonNull LinearLayout rootView, @NonNull TextView scanButton, @NonNull TextView createGroupButton, @NonNull TextView noticeSettingButton) {
    this.rootView = rootView;
    this.scanButton = scanButton;
    this.createGroupButton = createGroupButton;
    this.noticeSettingButton = noticeSettingButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below so that bind receives the layout root; inflating with
    // attach true would return the parent instead.
    View root = inflater.inflate(R.layout.message_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBarBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks here with id set to the failed id. For example, a layout without
    // msg_create_group_button yields "Missing required view with ID: " followed by that resource's
    // full name.
    missingId: {
      id = R.id.msg_scan_button;
      TextView scanButton = rootView.findViewById(id);
      if (scanButton == null) {
        break missingId;
      }
      id = R.id.msg_create_group_button;
      TextView createGroupButton = rootView.findViewById(id);
      if (createGroupButton == null) {
        break missingId;
      }
      id = R.id.msg_notice_setting_button;
      TextView noticeSettingButton = rootView.findViewById(id);
      if (noticeSettingButton == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or this cast throws.
      return new TopBarBinding((LinearLayout) rootView, scanButton, createGroupButton, noticeSettingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
