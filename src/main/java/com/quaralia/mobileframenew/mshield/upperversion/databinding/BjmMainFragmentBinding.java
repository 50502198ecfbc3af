/*
 * Holds the views of the bjm_main_fragment layout: a LinearLayout root with a FrameLayout and a
 * TextView. inflate turns the layout into views and passes the root to bind. bind finds the two
 * children by ID and throws if either is absent.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BjmMainFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout flHomePage;

    @NonNull
    public final TextView tvMq;

    public BjmMainFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flHomePage,
            @NonNull TextView tvMq) {
        this.rootView = rootView;
        this.flHomePage = flHomePage;
        this.tvMq = tvMq;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attaching; the caller places getRoot() itself.
     */
    @NonNull
    public static BjmMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjmMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bjm_main_fragment, parent, false);
        // Adding the root by hand after inflating keeps bind working on the layout root. This path
        // needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjmMainFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order sets which ID is reported. If both children are missing, id is still
        // fl_home_page at the break, so the message names that one.
        missingId: {
            id = R.id.fl_home_page;
            FrameLayout flHomePage = rootView.findViewById(id);
            if (flHomePage == null) {
                break missingId;
            }

            id = R.id.tv_mq;
            TextView tvMq = rootView.findViewById(id);
            if (tvMq == null) {
                break missingId;
            }

            return new BjmMainFragmentBinding((LinearLayout) rootView, flHomePage, tvMq);
        }
        // getResourceName throws Resources.NotFoundException when id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
