/*
 * Holds the views of the bzt_account_item layout: a FrameLayout root with an ImageView and a
 * TextView under it. inflate builds the tree, and bind looks both children up by ID. bind returns
 * a complete binding or throws with the missing ID's name.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztAccountItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView ivAccountDelete;

    @NonNull
    public final TextView tvLoginAccount;

    /**
     * Only stores the references; bind is the path that checks they exist.
     */
    public BztAccountItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAccountDelete,
            @NonNull TextView tvLoginAccount) {
        this.rootView = rootView;
        this.ivAccountDelete = ivAccountDelete;
        this.tvLoginAccount = tvLoginAccount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztAccountItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets parent for layout params but attachToRoot false, so root is this
        // layout's FrameLayout, which bind casts. addView follows only when attachToParent is true
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.bzt_account_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztAccountItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_account_delete;
            ImageView ivAccountDelete = rootView.findViewById(id);
            if (ivAccountDelete == null) {
                break missingId;
            }

            id = R.id.tv_login_account;
            TextView tvLoginAccount = rootView.findViewById(id);
            if (tvLoginAccount == null) {
                break missingId;
            }

            // The FrameLayout cast is done on the view bind was given. So rootView must be this
            // layout's root and not a view that merely contains it, or the cast throws
            // ClassCastException.
            return new BztAccountItemBinding((FrameLayout) rootView, ivAccountDelete, tvLoginAccount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
