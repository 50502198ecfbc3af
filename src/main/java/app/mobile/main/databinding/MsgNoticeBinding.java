/*
 * Holds the views of msg_notice for the old notice tab. Its root FrameLayout doubles as the status
 * container, and the list is found by id. inflate always inflates without attaching and adds the
 * view itself only when asked. bind checks that the list exists before the binding is built.
 */
package app.mobile.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.message.widget.SwipeRecyclerView;
import com.quaralia.app.R;

/**
 * Binding for layout msg_notice: the old notice tab's list (swipe rows) inside its status container.
 */
public final class MsgNoticeBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView: bind passes the root for both.
   */
  @NonNull
  public final FrameLayout statusLayout;

  @NonNull
  public final SwipeRecyclerView messageList;

  public MsgNoticeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout statusLayout, @NonNull SwipeRecyclerView messageList) {
    this.rootView = rootView;
    this.statusLayout = statusLayout;
    this.messageList = messageList;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent must not be null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.msg_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgNoticeBinding bind(@NonNull View rootView) {
    // Only the list is checked. The root must itself be a FrameLayout, or the casts below throw
    // ClassCastException.
    int id = R.id.msg_notice_list;
    SwipeRecyclerView messageList = rootView.findViewById(id);
    if (messageList == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new MsgNoticeBinding((FrameLayout) rootView, (FrameLayout) rootView, messageList);
  }
}
