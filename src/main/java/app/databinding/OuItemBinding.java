/*
 * Gives typed access to the two views of the ou_item layout, a TextView and an ImageView under a
 * LinearLayout root. inflate inflates the layout and passes the root to bind. bind checks both ids
 * and only then calls the private constructor, which looks the two views up again and stores them.
 */
package app.databinding;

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

/** Binds the views of ou_item, a department row of the older "mine" page (hand-written, in the form of the generated bindings). */
public final class OuItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ImageView ivSelected;

  /**
   * Depends on bind for the null checks; the root must be a LinearLayout for the cast.
   */
  private OuItemBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.tvName = rootView.findViewById(R.id.tv_name);
    this.ivSelected = rootView.findViewById(R.id.iv_selected);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ou_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static OuItemBinding bind(@NonNull View rootView) {
    // tv_name is checked first, so if both views are absent the message names tv_name only.
    for (int id : new int[]{R.id.tv_name, R.id.iv_selected}) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new OuItemBinding(rootView);
  }
}
