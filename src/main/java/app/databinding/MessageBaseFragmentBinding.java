/*
 * Gives typed access to the message_base_fragment views: the top bar, its tab layout, two image
 * buttons and a ViewPager. inflate inflates the layout without attaching and hands the root to
 * bind. bind looks the five children up in a fixed order and fails with the first missing id. It
 * implements no interface, so getRoot is reached only through this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import app.message.widget.MessageTabLayout;
import com.quaralia.app.R;

/**
 * Binding for layout message_base_fragment: the message centre's top bar (tabs, search, more) above the pager of its tabs.
 */
public final class MessageBaseFragmentBinding {
  /**
   * Cast from the inflated root in bind; a layout whose top view is not a LinearLayout fails there
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final MessageTabLayout tabLayout;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ViewPager noticeView;

  public MessageBaseFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout topBar, @NonNull MessageTabLayout tabLayout, @NonNull ImageView searchButton, @NonNull ImageView moreButton, @NonNull ViewPager noticeView) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.tabLayout = tabLayout;
    this.searchButton = searchButton;
    this.moreButton = moreButton;
    this.noticeView = noticeView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageBaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root takes the parent's layout params without
    // joining it. The explicit addView then attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.message_base_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBaseFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each null lookup breaks out with id still set to that view, so the exception
    // after the block names it. Reaching the return means all five views were found.
    missingId: {
      id = R.id.msg_top_bar;
      LinearLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }
      id = R.id.msg_tab_layout;
      MessageTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }
      id = R.id.msg_search_button;
      ImageView searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }
      id = R.id.msg_more_button;
      ImageView moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }
      id = R.id.msg_notice_view;
      ViewPager noticeView = rootView.findViewById(id);
      if (noticeView == null) {
        break missingId;
      }
      return new MessageBaseFragmentBinding((LinearLayout) rootView, topBar, tabLayout, searchButton, moreButton, noticeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
