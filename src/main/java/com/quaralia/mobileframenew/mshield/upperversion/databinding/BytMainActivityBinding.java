/*
 * Holds the views of the byt_main_activity layout, whose root is a DrawerLayout. bind walks nine
 * child IDs in a fixed order, and between the second and third lookups it casts the root itself
 * into dlContainer. It builds the object only when each lookup returns a view; otherwise it
 * throws, naming the first ID that was not found. inflate only builds the tree from the layout and
 * hands the root to bind, so both paths share the same checks.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

public final class BytMainActivityBinding implements ViewBinding {
    @NonNull
    public final DrawerLayout rootView;

    @NonNull
    public final BigCardView cardViewBigCardContainerRoot;

    @NonNull
    public final CoordinatorLayout cl;

    /**
     * Same object as rootView. bind sets it from the cast root rather than by ID.
     */
    @NonNull
    public final DrawerLayout dlContainer;

    @NonNull
    public final FrameLayout flLeftDrawerContainer;

    @NonNull
    public final FrameLayout flSso;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llTab;

    @NonNull
    public final RelativeLayout rlMainContent;

    @NonNull
    public final EpointViewPager vp;

    /**
     * Takes eleven views in the order bind passes them. The constructor only stores them and
     * checks nothing, so direct callers must keep the non-null contract.
     */
    public BytMainActivityBinding(@NonNull DrawerLayout rootView,
            @NonNull BigCardView cardViewBigCardContainerRoot, @NonNull CoordinatorLayout cl,
            @NonNull DrawerLayout dlContainer, @NonNull FrameLayout flLeftDrawerContainer,
            @NonNull FrameLayout flSso, @NonNull FrameLayout flStatus, @NonNull LinearLayout llBottom,
            @NonNull LinearLayout llTab, @NonNull RelativeLayout rlMainContent, @NonNull EpointViewPager vp) {
        this.rootView = rootView;
        this.cardViewBigCardContainerRoot = cardViewBigCardContainerRoot;
        this.cl = cl;
        this.dlContainer = dlContainer;
        this.flLeftDrawerContainer = flLeftDrawerContainer;
        this.flSso = flSso;
        this.flStatus = flStatus;
        this.llBottom = llBottom;
        this.llTab = llTab;
        this.rlMainContent = rlMainContent;
        this.vp = vp;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's XML layout params stay unresolved until the caller places it.
     */
    @NonNull
    public static BytMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BytMainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the result is the DrawerLayout root that bind expects.
        // Attaching is done afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.byt_main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BytMainActivityBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup so that a break reports that step's ID. For example,
        // if card_view_big_card_container_root and cl are found but fl_left_drawer_container is
        // not, the message names fl_left_drawer_container and the six later IDs are never tried.
        missingId: {
            id = R.id.card_view_big_card_container_root;
            BigCardView cardViewBigCardContainerRoot = rootView.findViewById(id);
            if (cardViewBigCardContainerRoot == null) {
                break missingId;
            }

            id = R.id.cl;
            CoordinatorLayout cl = rootView.findViewById(id);
            if (cl == null) {
                break missingId;
            }

            // The drawer needs no lookup because the root itself is used. id still holds cl here,
            // which does not matter because this step never breaks.
            DrawerLayout dlContainer = (DrawerLayout) rootView;

            id = R.id.fl_left_drawer_container;
            FrameLayout flLeftDrawerContainer = rootView.findViewById(id);
            if (flLeftDrawerContainer == null) {
                break missingId;
            }

            id = R.id.fl_sso;
            FrameLayout flSso = rootView.findViewById(id);
            if (flSso == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_tab;
            LinearLayout llTab = rootView.findViewById(id);
            if (llTab == null) {
                break missingId;
            }

            id = R.id.rl_main_content;
            RelativeLayout rlMainContent = rootView.findViewById(id);
            if (rlMainContent == null) {
                break missingId;
            }

            id = R.id.vp;
            // The assignment casts the found view to EpointViewPager, so a view of another type
            // under this ID throws ClassCastException rather than the missing-view exception.
            EpointViewPager vp = rootView.findViewById(id);
            if (vp == null) {
                break missingId;
            }

            return new BytMainActivityBinding((DrawerLayout) rootView, cardViewBigCardContainerRoot, cl,
                    dlContainer, flLeftDrawerContainer, flSso, flStatus, llBottom, llTab, rlMainContent, vp);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
