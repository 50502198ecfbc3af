/*
 * Binds wpl_choose_order_fragment: a LinearLayout root and twelve children. These are three plain
 * Views, five TextViews and four RecyclerViews. bind walks the IDS table and throws on the first
 * id the layout lacks, then calls the private constructor, which looks each view up again and
 * stores it. inflate inflates the layout unattached, optionally adds it to a parent, and delegates
 * to bind.
 */
package core.shared.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/** Binds the views of wpl_choose_order_fragment, the picker's "selected" sheet (hand-written, in the form of the generated bindings). */
public final class ChooseOrderBinding implements ViewBinding {
  /**
   * IDS decides both which ids bind requires and the order they are reported in. It lists the same
   * twelve ids the constructor reads, so an id added to the constructor must also be added here
   * for it to be checked.
   */
  private static final int[] IDS = {R.id.title_layout, R.id.tip_text, R.id.cancel_button, R.id.confirm_button, R.id.clear_button,
      R.id.selected_layout, R.id.empty_layout, R.id.selected_text, R.id.ou_recycler, R.id.discussion_recycler, R.id.group_recycler,
      R.id.person_recycler};

  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final View titleLayout;
  @NonNull
  public final TextView tipText;
  @NonNull
  public final TextView cancelButton;
  @NonNull
  public final TextView confirmButton;
  @NonNull
  public final TextView clearButton;
  @NonNull
  public final View selectedLayout;
  @NonNull
  public final View emptyLayout;
  @NonNull
  public final TextView selectedText;
  @NonNull
  public final RecyclerView ouRecycler;
  @NonNull
  public final RecyclerView discussionRecycler;
  @NonNull
  public final RecyclerView groupRecycler;
  @NonNull
  public final RecyclerView personRecycler;

  /**
   * Private, so only bind calls it, and each lookup finds a view. bind tests only for presence,
   * not type. A view of another class under one of these ids throws ClassCastException here when
   * it is assigned to a TextView or RecyclerView field.
   */
  private ChooseOrderBinding(@NonNull View rootView) {
    this.rootView = (LinearLayout) rootView;
    this.titleLayout = rootView.findViewById(R.id.title_layout);
    this.tipText = rootView.findViewById(R.id.tip_text);
    this.cancelButton = rootView.findViewById(R.id.cancel_button);
    this.confirmButton = rootView.findViewById(R.id.confirm_button);
    this.clearButton = rootView.findViewById(R.id.clear_button);
    this.selectedLayout = rootView.findViewById(R.id.selected_layout);
    this.emptyLayout = rootView.findViewById(R.id.empty_layout);
    this.selectedText = rootView.findViewById(R.id.selected_text);
    this.ouRecycler = rootView.findViewById(R.id.ou_recycler);
    this.discussionRecycler = rootView.findViewById(R.id.discussion_recycler);
    this.groupRecycler = rootView.findViewById(R.id.group_recycler);
    this.personRecycler = rootView.findViewById(R.id.person_recycler);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand. The result is bound the same way
    // in both cases.
    View root = inflater.inflate(R.layout.wpl_choose_order_fragment, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** @throws NullPointerException naming the first id the view lacks */
  @NonNull
  public static ChooseOrderBinding bind(@NonNull View rootView) {
    // The table is checked in order. For example, a layout lacking both confirm_button and
    // person_recycler reports confirm_button.
    for (int id : IDS) {
      if (rootView.findViewById(id) == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
      }
    }
    return new ChooseOrderBinding(rootView);
  }
}
