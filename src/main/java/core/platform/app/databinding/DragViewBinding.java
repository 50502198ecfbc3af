/*
 * Offers getRoot, inflate and bind in the form of a view binding but does not implement
 * ViewBinding. bind looks each child up once inside a labeled block. A failed lookup breaks out
 * with id still holding the id just tried, and the code after the block turns that into a
 * NullPointerException naming it. Success returns from inside the block, so the throw runs only on
 * failure.
 */
package core.platform.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

import app.message.widget.MaxHeightRecyclerView;

/**
 * Binding for layout message_drag_view: the pinned-message overlay (DragView), its panel, the list of pinned
 * messages and the area a message is dropped on to unpin it.
 */
public final class DragViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final MaxHeightRecyclerView rvMessage;

  @NonNull
  public final View dragArea;

  /**
   * Stores the views it is given with no lookups or checks. The non-null guarantee comes only from
   * bind.
   */
  public DragViewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull MaxHeightRecyclerView rvMessage, @NonNull View dragArea) {
    this.rootView = rootView;
    this.content = content;
    this.rvMessage = rvMessage;
    this.dragArea = dragArea;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DragViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DragViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_drag_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DragViewBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup and read after the block, so at a break it names the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.drag_content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      id = R.id.drag_rv_message;
      MaxHeightRecyclerView rvMessage = rootView.findViewById(id);
      if (rvMessage == null) {
        break missingId;
      }
      id = R.id.drag_area;
      View dragArea = rootView.findViewById(id);
      if (dragArea == null) {
        break missingId;
      }
      // The root is cast only after all three children are found. It throws ClassCastException if
      // the root is not a FrameLayout.
      return new DragViewBinding((FrameLayout) rootView, content, rvMessage, dragArea);
    }
    // For example, if drag_content is found but drag_rv_message is not, the break leaves id at
    // drag_rv_message, and that full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
