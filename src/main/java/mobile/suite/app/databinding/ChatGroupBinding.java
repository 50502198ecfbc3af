/*
 * Binds the chat_group layout: a root FrameLayout holding a status FrameLayout, an
 * ExpandableListView and a custom refresh layout. bind looks each id up inside a labeled block,
 * and the variable id always holds the id last tried. A missing view breaks out of the block to
 * code that names that id in a NullPointerException. Only when all three views are found does it
 * return a binding built from them.
 */
package mobile.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of chat_group; all fields are non-null once bind succeeds.
 */
public final class ChatGroupBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final ExpandableListView listView;

    @NonNull
    public final CustomRefreshLayout refreshLayout;

    /**
     * Takes views that are already found and stores them unchecked; bind is the checked way in.
     */
    public ChatGroupBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flStatus, @NonNull ExpandableListView listView, @NonNull CustomRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.flStatus = flStatus;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so bind gets the layout root; the parent's params apply, and the
        // optional addView attaches it.
        View root = inflater.inflate(R.layout.chat_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatGroupBinding bind(@NonNull View rootView) {
        // Set before each lookup so that after a break it names the view that was not found.
        int id;
        // Breaking out of this block skips the return and falls through to the throw.
        missingId: {
            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.list_view;
            ExpandableListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            CustomRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ChatGroupBinding((FrameLayout) rootView, flStatus, listView, refreshLayout);
        }
        // getResourceName gives the full id name, so the message says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
