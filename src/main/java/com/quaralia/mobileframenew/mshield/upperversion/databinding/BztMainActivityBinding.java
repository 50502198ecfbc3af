/*
 * Holds typed references to the views of the bzt_main_activity layout, whose root is a
 * DrawerLayout. inflate builds the layout and passes the root to bind, which finds a BigCardView,
 * a CoordinatorLayout, two FrameLayouts, two LinearLayouts, a RelativeLayout and an
 * EpointViewPager by ID, throwing on the first absent one. The drawer field is the root itself,
 * and getRoot returns it.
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

public final class BztMainActivityBinding implements ViewBinding {
    /**
     * The layout's root; bind stores the same object in dlContainer too.
     */
    @NonNull
    public final DrawerLayout rootView;

    @NonNull
    public final BigCardView cardViewBigCardContainerRoot;

    @NonNull
    public final CoordinatorLayout cl;

    /**
     * Filled with the cast root view rather than a lookup, so it is always identical to rootView.
     */
    @NonNull
    public final DrawerLayout dlContainer;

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
     * Assigns every argument as given without checks; bind is the path that guarantees they all
     * come from one tree.
     */
    public BztMainActivityBinding(@NonNull DrawerLayout rootView,
                                  @NonNull BigCardView cardViewBigCardContainerRoot,
                                  @NonNull CoordinatorLayout cl, @NonNull DrawerLayout dlContainer,
                                  @NonNull FrameLayout flSso, @NonNull FrameLayout flStatus,
                                  @NonNull LinearLayout llBottom, @NonNull LinearLayout llTab,
                                  @NonNull RelativeLayout rlMainContent, @NonNull EpointViewPager vp) {
        this.rootView = rootView;
        this.cardViewBigCardContainerRoot = cardViewBigCardContainerRoot;
        this.cl = cl;
        this.dlContainer = dlContainer;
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

    @NonNull
    public static BztMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout params by a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMainActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching happens through addView
        // below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.bzt_main_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMainActivityBinding bind(@NonNull View rootView) {
        // Each lookup first stores its ID in id, so a break leaves id naming the view that was
        // missing, and the first absent ID in field order is the one reported.
        int id;
        missingId:
        {
            id = R.id.card_view_big_card_container_root;
            // A view found under this ID but of another class throws ClassCastException at this
            // assignment rather than breaking out.
            BigCardView cardViewBigCardContainerRoot = rootView.findViewById(id);
            if (cardViewBigCardContainerRoot == null) {
                break missingId;
            }

            id = R.id.cl;
            CoordinatorLayout cl = rootView.findViewById(id);
            if (cl == null) {
                break missingId;
            }

            // No lookup and no break are possible here; the cast throws if the root is not a
            // DrawerLayout.
            DrawerLayout dlContainer = (DrawerLayout) rootView;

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
            EpointViewPager vp = rootView.findViewById(id);
            if (vp == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root was already cast to DrawerLayout
            // for dlContainer, so this cast cannot fail.
            return new BztMainActivityBinding((DrawerLayout) rootView, cardViewBigCardContainerRoot, cl,
                    dlContainer, flSso, flStatus, llBottom, llTab, rlMainContent, vp);
        }
        // Converts the missing numeric ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
