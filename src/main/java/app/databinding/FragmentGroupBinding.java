/*
 * Holds the views of fragment_group: a LinearLayout root and eight children found by id. Both
 * inflate() forms inflate the layout and pass the root to bind(). bind() looks up the children in
 * a fixed order and stops at the first missing one, throwing a NullPointerException that names it.
 * The public constructor takes views as given and does no lookup, so bind() is the path that
 * checks them.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.ClickAnimButton;

/**
 * Binds the views of fragment_group; all fields are non-null once bind succeeds.
 */
public final class FragmentGroupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView leftTab;

    @NonNull
    public final TextView rightTab;

    @NonNull
    public final View tabIndicator;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final ExpandableListView groupListView;

    @NonNull
    public final TextView myGroupsEmptyView;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final ClickAnimButton createGroupButton;

    /**
     * Stores the views exactly as passed; unlike bind(), it checks neither nulls nor that the
     * views share one root.
     */
    public FragmentGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView leftTab, @NonNull TextView rightTab, @NonNull View tabIndicator, @NonNull SwipeRefreshLayout refreshLayout, @NonNull ExpandableListView groupListView, @NonNull TextView myGroupsEmptyView, @NonNull FrameLayout flStatus, @NonNull ClickAnimButton createGroupButton) {
        this.rootView = rootView;
        this.leftTab = leftTab;
        this.rightTab = rightTab;
        this.tabIndicator = tabIndicator;
        this.refreshLayout = refreshLayout;
        this.groupListView = groupListView;
        this.myGroupsEmptyView = myGroupsEmptyView;
        this.flStatus = flStatus;
        this.createGroupButton = createGroupButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a parent and returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_group, parent, false);
        // Adding by hand after inflating with attachToRoot false lets the parent shape the root's
        // layout parameters. attachToParent true needs a non-null parent, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGroupBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break out of this labelled block carries the failing id
        // to the message after it.
        missingId: {
            // First of eight lookups; e.g. a layout lacking left_tab fails here, and the exception
            // names left_tab whatever else is missing.
            id = R.id.left_tab;
            TextView leftTab = rootView.findViewById(id);
            if (leftTab == null) {
                break missingId;
            }

            id = R.id.right_tab;
            TextView rightTab = rootView.findViewById(id);
            if (rightTab == null) {
                break missingId;
            }

            id = R.id.tab_indicator;
            View tabIndicator = rootView.findViewById(id);
            if (tabIndicator == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            // findViewById is generic, so a view of another type under this id surfaces as a
            // ClassCastException at this assignment, not as a missing view.
            SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.group_list_view;
            ExpandableListView groupListView = rootView.findViewById(id);
            if (groupListView == null) {
                break missingId;
            }

            id = R.id.my_groups_empty_view;
            TextView myGroupsEmptyView = rootView.findViewById(id);
            if (myGroupsEmptyView == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.create_group_button;
            // The last required view. Past this check every lookup has succeeded and the binding
            // is built.
            ClickAnimButton createGroupButton = rootView.findViewById(id);
            if (createGroupButton == null) {
                break missingId;
            }

            // Runs only when all eight views exist; the root must be a LinearLayout, or the cast
            // throws.
            return new FragmentGroupBinding((LinearLayout) rootView, leftTab, rightTab, tabIndicator, refreshLayout, groupListView, myGroupsEmptyView, flStatus, createGroupButton);
        }
        // Turns the failing id into its "package:id/name" form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
