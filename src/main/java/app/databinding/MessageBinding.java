/*
 * Gives typed access to the two children of the message_list layout, a FrameLayout and a
 * SwipeRecyclerView, beneath a LinearLayout root. inflate inflates the layout and then calls bind.
 * bind finds the two ids in order and throws with the name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.message.widget.SwipeRecyclerView;
import com.quaralia.app.R;

/**
 * Binding for layout message_list: a message tab's list (swipe rows) in its status container, below the IM status strips (MessageStatusBinding).
 */
public final class MessageBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final SwipeRecyclerView recyclerView;

  public MessageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentLayout, @NonNull SwipeRecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout params only; addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBinding bind(@NonNull View rootView) {
    int id;
    // If msg_content_layout is absent, id still holds it and the list lookup never runs. Only when
    // both views are found does the block return a binding.
    missingId: {
      id = R.id.msg_content_layout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.msg_recycler_view;
      SwipeRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or the cast throws before any binding exists.
      return new MessageBinding((LinearLayout) rootView, contentLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
