/*
 * Gives typed access to the five views of the main_module layout. inflate inflates the layout and
 * hands its root to bind. bind checks every required id in turn and only then calls the private
 * constructor, which looks each view up again and stores it, so every field is non-null once
 * construction succeeds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

/** Binds the views of main_module, the portal home tab (hand-written, in the form of the generated bindings). */
public final class MainModuleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CustomRefreshLayout refreshLayout;

  @NonNull
  public final View editButton;

  @NonNull
  public final LinearLayout cardContainer;

  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final View loadingView;

  /**
   * Private so that only bind builds it; it makes no null checks itself and depends on bind having
   * confirmed every id. The cast needs a FrameLayout root.
   */
  private MainModuleBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.refreshLayout = rootView.findViewById(R.id.refresh_layout);
    this.editButton = rootView.findViewById(R.id.edit_button);
    this.cardContainer = rootView.findViewById(R.id.card_container);
    this.statusContainer = rootView.findViewById(R.id.fl_status);
    this.loadingView = rootView.findViewById(R.id.loading_view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.main_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static MainModuleBinding bind(@NonNull View rootView) {
    // Checked in the order listed; the first absent id ends the loop with an exception, so one
    // message names one view even when several are missing.
    for (int id : new int[]{R.id.refresh_layout, R.id.edit_button, R.id.card_container, R.id.fl_status, R.id.loading_view}) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new MainModuleBinding(rootView);
  }
}
