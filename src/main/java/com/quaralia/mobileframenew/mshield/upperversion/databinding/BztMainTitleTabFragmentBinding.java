/*
 * Holds typed references to the views of the bzt_main_title_tab_fragment layout. inflate builds
 * the layout and passes its LinearLayout root to bind, which finds a title LinearLayout, a
 * BztCustomTabLayout and a MyViewPager by ID and throws on the first one missing. getRoot returns
 * the root.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.project.util.BztCustomTabLayout;
import com.quaralia.app.v820.widget.MyViewPager;
import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztMainTitleTabFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final BztCustomTabLayout tabCustom;

    @NonNull
    public final MyViewPager vpFragment;

    public BztMainTitleTabFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTitle,
                                          @NonNull BztCustomTabLayout tabCustom, @NonNull MyViewPager vpFragment) {
        this.rootView = rootView;
        this.llTitle = llTitle;
        this.tabCustom = tabCustom;
        this.vpFragment = vpFragment;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztMainTitleTabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root is neither attached nor given layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMainTitleTabFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent provides layout params only; attachment is done by addView and needs a
        // non-null parent when requested.
        View root = inflater.inflate(R.layout.bzt_main_title_tab_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMainTitleTabFragmentBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that a break leaves it holding the ID that could not be
        // found.
        int id;
        missingId:
        {
            id = R.id.ll_title;
            LinearLayout llTitle = rootView.findViewById(id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.tab_custom;
            BztCustomTabLayout tabCustom = rootView.findViewById(id);
            if (tabCustom == null) {
                break missingId;
            }

            id = R.id.vpFragment;
            MyViewPager vpFragment = rootView.findViewById(id);
            if (vpFragment == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
            return new BztMainTitleTabFragmentBinding((LinearLayout) rootView, llTitle, tabCustom, vpFragment);
        }
        // getResourceName turns the missing ID into its qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
