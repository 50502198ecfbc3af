/*
 * Holds typed references to the item_dimension row's root LinearLayout and to its title TextView,
 * its right-hand ImageView and its bottom View. inflate inflates the layout, attaches it to a
 * parent if asked, and passes it to bind. bind checks that each required id is present, then calls
 * the private constructor, which looks the views up again and stores them. An instance is only
 * obtained through inflate or bind, so its fields are set only after those checks pass.
 */
package core.frame.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/** Binds the views of item_dimension, a row of the picker's dimension list (hand-written, in the form of the generated bindings). */
public final class ItemDimensionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final View bottomLine;

  /**
   * Private, so only bind calls it, after its checks, and each lookup here finds a view. The root
   * cast throws ClassCastException if the layout's root is not a LinearLayout.
   */
  private ItemDimensionBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvTitle = rootView.findViewById(R.id.tv_title);
    this.rightButton = rootView.findViewById(R.id.right_button);
    this.bottomLine = rootView.findViewById(R.id.bottom_line);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDimensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDimensionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false and then added by hand. With a non-null parent, the
    // root still gets that parent's layout params. With attachToParent true and a null parent,
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_dimension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static ItemDimensionBinding bind(@NonNull View rootView) {
    // The ids are checked in this order, so a row that lacks both tv_title and bottom_line reports
    // tv_title.
    for (int id : new int[]{R.id.tv_title, R.id.right_button, R.id.bottom_line}) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new ItemDimensionBinding(rootView);
  }
}
