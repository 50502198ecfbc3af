/*
 * Holds typed references to the views of the fragment_main_contact layout so callers reach them
 * without lookups. Either inflate overload inflates the layout and passes its root to bind. bind
 * finds six child views by id in a fixed order and fails on the first one missing; otherwise it
 * builds the binding. The root itself fills both rootView and refreshLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of fragment_main_contact; all fields are non-null once bind succeeds.
 */
public final class FragmentMainContactBinding implements ViewBinding {
    /**
     * bind casts the inflated root into this field, so the layout's top view must be a
     * CustomRefreshLayout.
     */
    @NonNull
    public final CustomRefreshLayout rootView;

    @NonNull
    public final TextView chatGroupEntry;

    @NonNull
    public final TextView externalEntry;

    @NonNull
    public final TextView myDeviceEntry;

    @NonNull
    public final TextView orgEntry;

    @NonNull
    public final TextView recentEmptyView;

    @NonNull
    public final RecyclerView recentRecyclerView;

    /**
     * The same object as rootView, since bind passes the one cast root for both; there is no
     * separate refresh view to look up.
     */
    @NonNull
    public final CustomRefreshLayout refreshLayout;

    public FragmentMainContactBinding(@NonNull CustomRefreshLayout rootView, @NonNull TextView chatGroupEntry, @NonNull TextView externalEntry, @NonNull TextView myDeviceEntry, @NonNull TextView orgEntry, @NonNull TextView recentEmptyView, @NonNull RecyclerView recentRecyclerView, @NonNull CustomRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.chatGroupEntry = chatGroupEntry;
        this.externalEntry = externalEntry;
        this.myDeviceEntry = myDeviceEntry;
        this.orgEntry = orgEntry;
        this.recentEmptyView = recentEmptyView;
        this.recentRecyclerView = recentRecyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public CustomRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainContactBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a container and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach; addView below does that when requested, and
        // attachToParent true then needs a non-null parent or the call throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_main_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainContactBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // Each null lookup breaks out of this labelled block; reaching the return means all six
        // views were found. Example: if external_entry is absent, id stays R.id.external_entry and
        // the exception names it, even when later views are also absent.
        missingId: {
            id = R.id.chat_group_entry;
            TextView chatGroupEntry = rootView.findViewById(id);
            if (chatGroupEntry == null) {
                break missingId;
            }

            id = R.id.external_entry;
            TextView externalEntry = rootView.findViewById(id);
            if (externalEntry == null) {
                break missingId;
            }

            id = R.id.my_device_entry;
            TextView myDeviceEntry = rootView.findViewById(id);
            if (myDeviceEntry == null) {
                break missingId;
            }

            id = R.id.org_entry;
            TextView orgEntry = rootView.findViewById(id);
            if (orgEntry == null) {
                break missingId;
            }

            id = R.id.recent_empty_view;
            TextView recentEmptyView = rootView.findViewById(id);
            if (recentEmptyView == null) {
                break missingId;
            }

            id = R.id.recent_recycler_view;
            RecyclerView recentRecyclerView = rootView.findViewById(id);
            if (recentRecyclerView == null) {
                break missingId;
            }

            // The root is cast twice to the same CustomRefreshLayout; a root of another type
            // throws ClassCastException here rather than the missing-view exception.
            return new FragmentMainContactBinding((CustomRefreshLayout) rootView, chatGroupEntry, externalEntry, myDeviceEntry, orgEntry, recentEmptyView, recentRecyclerView, (CustomRefreshLayout) rootView);
        }
        // getResourceName turns the int id into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
