/*
 * View binding for the intro layout, a FrameLayout root holding one RecyclerView. inflate builds
 * the tree unattached and passes it to bind, which checks for recycler_view before constructing
 * the binding.
 */
package com.frm.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.quaralia.mobileframenew.mshield.upperversion.R;

/** Binds the views of intro (hand-written, in the form of the generated bindings). */
public final class IntroBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The constructor is public and does no check of its own; only the path through bind
     * guarantees recycler_view exists before this lookup.
     */
    public IntroBinding(@NonNull View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, because addView is called on it.
        View root = inflater.inflate(R.layout.intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** @throws NullPointerException naming the first id the view lacks */
    @NonNull
    public static IntroBinding bind(@NonNull View rootView) {
        // Without recycler_view the exception names that id by its resource name, and no binding
        // is created.
        if (rootView.findViewById(R.id.recycler_view) == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler_view));
        }
        return new IntroBinding(rootView);
    }
}
