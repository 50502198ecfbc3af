/*
 * Holds the organisation browser's views: a LinearLayout root and three children found by id. Both
 * inflate() forms inflate fragment_contact and pass the root to bind(). bind() looks up each
 * required child in turn. It returns a binding holding all of them, or throws a
 * NullPointerException that names the first one not found.
 */
package app.databinding;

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

/**
 * Binds the views of fragment_contact (the organisation browser); all fields are non-null once bind succeeds.
 */
public final class FragmentContactBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView parentRecyclerView;

    @NonNull
    public final TextView recentEmptyView;

    @NonNull
    public final RecyclerView recyclerView;

    public FragmentContactBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView parentRecyclerView,
            @NonNull TextView recentEmptyView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.parentRecyclerView = parentRecyclerView;
        this.recentEmptyView = recentEmptyView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a parent, so it is neither attached nor given a container's
        // layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        // The parent supplies layout parameters during inflation, but the root is added only here.
        // attachToParent true with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContactBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so when a lookup fails the break leaves id naming that
        // view for the message below.
        missingId: {
            // Lookups run in this order: parentRecyclerView, recentEmptyView, recyclerView. If
            // both of the last two were missing, the message would name only recentEmptyView.
            id = R.id.parentRecyclerView;
            RecyclerView parentRecyclerView = rootView.findViewById(id);
            if (parentRecyclerView == null) {
                break missingId;
            }

            id = R.id.recentEmptyView;
            TextView recentEmptyView = rootView.findViewById(id);
            if (recentEmptyView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // Reached only when all three views were found. The root is cast to LinearLayout, and
            // any other root type throws ClassCastException.
            return new FragmentContactBinding((LinearLayout) rootView, parentRecyclerView, recentEmptyView, recyclerView);
        }
        // The message reads "Missing required view with ID: " followed by the id's
        // "package:id/name".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
