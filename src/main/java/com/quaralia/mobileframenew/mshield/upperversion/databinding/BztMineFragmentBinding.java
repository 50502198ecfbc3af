/*
 * Binds the bzt_mine_fragment layout: a RelativeLayout root holding the btn_export_performance
 * Button and the fl_home_page FrameLayout. Either inflate method ends in bind, which finds both
 * children by id and passes them to the constructor, or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztMineFragmentBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnExportPerformance;

    @NonNull
    public final FrameLayout flHomePage;

    public BztMineFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button btnExportPerformance,
            @NonNull FrameLayout flHomePage) {
        this.rootView = rootView;
        this.btnExportPerformance = btnExportPerformance;
        this.flHomePage = flHomePage;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztMineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root's XML layout attributes have no container to build
        // LayoutParams from and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMineFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bzt_mine_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMineFragmentBinding bind(@NonNull View rootView) {
        // Looks up every required view; the first missing id is reported.
        int id;
        // The button is looked up before the frame, so if both are absent the message names
        // btn_export_performance.
        missingId: {
            id = R.id.btn_export_performance;
            Button btnExportPerformance = rootView.findViewById(id);
            if (btnExportPerformance == null) {
                break missingId;
            }

            id = R.id.fl_home_page;
            FrameLayout flHomePage = rootView.findViewById(id);
            if (flHomePage == null) {
                break missingId;
            }

            return new BztMineFragmentBinding((RelativeLayout) rootView, btnExportPerformance, flHomePage);
        }
        // Reached only after a break, with id set to the lookup that returned null;
        // getResourceName formats it as package:type/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
