/*
 * Holds the views of the main_drawer layout. Either inflate creates the layout and hands its root
 * to bind, or bind is given a root that is already inflated. bind looks up each required child by
 * id in a fixed order and fails on the first one that is absent, so a binding, once built, never
 * holds a null view.
 */
package com.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;
import com.quaralia.app.R;

/** Binding for main_drawer: the portal drawer (section list over a dimming overlay). */
public final class MainDrawerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final View overlay;

    @NonNull
    public final QMUIStickySectionLayout sectionLayout;

    public MainDrawerBinding(@NonNull FrameLayout rootView, @NonNull View overlay, @NonNull QMUIStickySectionLayout sectionLayout) {
        this.rootView = rootView;
        this.overlay = overlay;
        this.sectionLayout = sectionLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so that the returned view is the layout's root rather
        // than the parent. It is attached by hand below, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.main_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainDrawerBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the id that was not
        // found, which the error message then names.
        missingId:
        {
            id = R.id.overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }
            id = R.id.section_layout;
            QMUIStickySectionLayout sectionLayout = rootView.findViewById(id);
            if (sectionLayout == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a FrameLayout.
            return new MainDrawerBinding((FrameLayout) rootView, overlay, sectionLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
