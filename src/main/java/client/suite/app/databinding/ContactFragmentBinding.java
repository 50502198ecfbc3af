/*
 * View binding for the contact_fragment layout. inflate builds the view tree unattached and passes
 * it to bind. bind checks that all five required ids exist before the private constructor looks
 * them up again and keeps them in final fields. Because the constructor is reachable only through
 * bind, every field of a returned binding is non-null.
 */
package client.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/** Binds the views of contact_fragment, a contact list page (hand-written, in the form of the generated bindings). */
public final class ContactFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final LinearLayout pathLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * The cast assumes the layout's root is a LinearLayout, and the lookups rely on bind having
   * already checked each id.
   */
  private ContactFragmentBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.searchLayout = rootView.findViewById(R.id.search_layout);
    this.pathLayout = rootView.findViewById(R.id.path_layout);
    this.contentLayout = rootView.findViewById(R.id.content_layout);
    this.recyclerView = rootView.findViewById(R.id.recycler_view);
    this.footerLayout = rootView.findViewById(R.id.footer_layout);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached and added afterwards; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.contact_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static ContactFragmentBinding bind(@NonNull View rootView) {
    // Ids are checked in this order and only the first missing one is reported, so a layout
    // lacking both recycler_view and footer_layout fails naming recycler_view.
    for (int id : new int[]{R.id.search_layout, R.id.path_layout, R.id.content_layout, R.id.recycler_view, R.id.footer_layout}) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new ContactFragmentBinding(rootView);
  }
}
