/*
 * Gives typed access to the ten views of the main_setting layout under a FrameLayout root. inflate
 * inflates the layout and passes its root to bind. bind checks every id and then calls the private
 * constructor, which finds the same ids again and stores them. As a result, no field is null once
 * a binding exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of main_setting, the older "mine" page (hand-written, in the form of the generated bindings). */
public final class MainSettingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final TextView tvOu;

  @NonNull
  public final ImageView ivShowOus;

  @NonNull
  public final RecyclerView moduleRecycler;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final RecyclerView ouRecycler;

  /**
   * Makes no null checks of its own, so it is reached only through bind, which has verified every
   * id first. The root must be a FrameLayout for the cast.
   */
  private MainSettingBinding(@NonNull View rootView) {
    this.rootView = (FrameLayout) rootView;
    this.tvHead = rootView.findViewById(R.id.tv_head);
    this.ivHead = rootView.findViewById(R.id.iv_head);
    this.tvDisplayName = rootView.findViewById(R.id.tv_displayname);
    this.ivCard = rootView.findViewById(R.id.iv_card);
    this.tvOu = rootView.findViewById(R.id.tv_ou);
    this.ivShowOus = rootView.findViewById(R.id.iv_show_ous);
    this.moduleRecycler = rootView.findViewById(R.id.module_recycler);
    this.btnLogout = rootView.findViewById(R.id.btn_logout);
    this.flOuList = rootView.findViewById(R.id.fl_ou_list);
    this.ouRecycler = rootView.findViewById(R.id.ou_recycler);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below rather than the inflater; attachToParent true therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.main_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static MainSettingBinding bind(@NonNull View rootView) {
    // Same ids as the constructor, in the same order. The loop throws on the first absent one, so
    // a layout lacking both tv_ou and ou_recycler reports only tv_ou.
    int[] ids = {R.id.tv_head, R.id.iv_head, R.id.tv_displayname, R.id.iv_card, R.id.tv_ou, R.id.iv_show_ous,
        R.id.module_recycler, R.id.btn_logout, R.id.fl_ou_list, R.id.ou_recycler};
    for (int id : ids) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new MainSettingBinding(rootView);
  }
}
