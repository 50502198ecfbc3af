/*
 * View binding for the dimension_popup layout. inflate builds the tree unattached and calls bind,
 * which looks up the divider and the MaxHeightRecyclerView once each and passes them to the
 * constructor. A missing view makes bind throw NullPointerException with that view's resource
 * name.
 */
package client.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.message.widget.MaxHeightRecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of dimension_popup; all fields are non-null once bind succeeds.
 */
public final class DimensionPopupBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final MaxHeightRecyclerView recyclerView;

    /**
     * The constructor is public and does no checks, so a binding built here directly gets none of
     * the lookups that bind performs.
     */
    public DimensionPopupBinding(@NonNull LinearLayout rootView, @NonNull View divider, @NonNull MaxHeightRecyclerView recyclerView) {
        this.rootView = rootView;
        this.divider = divider;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DimensionPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DimensionPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens only after inflation; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dimension_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DimensionPopupBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of the labelled block with id still holding the id just
        // tried, so the exception below names exactly that view; reaching the return means both
        // views were found.
        missingId: {
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            MaxHeightRecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is cast without a check, so a layout whose root is not a LinearLayout
            // throws ClassCastException here.
            return new DimensionPopupBinding((LinearLayout) rootView, divider, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
