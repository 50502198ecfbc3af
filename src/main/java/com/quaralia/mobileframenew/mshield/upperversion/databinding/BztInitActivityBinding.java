/*
 * Holds typed references to the views of the bzt_init_activity layout so callers can reach them
 * without their own lookups. inflate builds the layout and passes its root to bind, which finds
 * one button, two image views and one plain view by ID and throws if any is absent. The resulting
 * object keeps those references in final fields, and getRoot hands back the RelativeLayout root.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Every field is set once in the constructor, so an instance always points at the views of the
 * root it was built from.
 */
public final class BztInitActivityBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btJump;

    @NonNull
    public final ImageView ivInitBg;

    @NonNull
    public final ImageView ivInitFullBg;

    @NonNull
    public final View view;

    public BztInitActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btJump,
                                  @NonNull ImageView ivInitBg, @NonNull ImageView ivInitFullBg, @NonNull View view) {
        this.rootView = rootView;
        this.btJump = btJump;
        this.ivInitBg = ivInitBg;
        this.ivInitFullBg = ivInitFullBg;
        this.view = view;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztInitActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent and the caller must place it afterwards.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztInitActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params built from it, but attaching is left
        // to addView below; attachToParent true with a null parent fails at that call.
        View root = inflater.inflate(R.layout.bzt_init_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztInitActivityBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup so that, after a break, it still holds the ID that was
        // not found; lookups run in field order and only the first missing one is reported.
        int id;
        missingId:
        {
            id = R.id.bt_jump;
            Button btJump = rootView.findViewById(id);
            if (btJump == null) {
                break missingId;
            }

            id = R.id.iv_init_bg;
            ImageView ivInitBg = rootView.findViewById(id);
            if (ivInitBg == null) {
                break missingId;
            }

            id = R.id.iv_init_full_bg;
            ImageView ivInitFullBg = rootView.findViewById(id);
            if (ivInitFullBg == null) {
                break missingId;
            }

            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the view given to bind is not a
            // RelativeLayout.
            return new BztInitActivityBinding((RelativeLayout) rootView, btJump, ivInitBg,
                    ivInitFullBg, view);
        }
        // getResourceName turns the numeric ID into its package-qualified resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
