/*
 * Holds typed references to the views of the bzt_mainpage_advertise_dialog layout: a
 * ConstraintLayout root, a close ImageView and a RoundedImageView. inflate builds the layout and
 * passes the root to bind, which looks up both views by ID and throws on the first one absent.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class BztMainpageAdvertiseDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final RoundedImageView mainPageDialog;

    public BztMainpageAdvertiseDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
                                             @NonNull RoundedImageView mainPageDialog) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.mainPageDialog = mainPageDialog;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztMainpageAdvertiseDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root is not attached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMainpageAdvertiseDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // Attachment is left to addView below, which needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.bzt_mainpage_advertise_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMainpageAdvertiseDialogBinding bind(@NonNull View rootView) {
        // On a break, id still holds the ID whose lookup returned null.
        int id;
        missingId:
        {
            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.main_page_dialog;
            RoundedImageView mainPageDialog = rootView.findViewById(id);
            if (mainPageDialog == null) {
                break missingId;
            }

            // The cast throws if the root given to bind is not a ConstraintLayout.
            return new BztMainpageAdvertiseDialogBinding((ConstraintLayout) rootView, ivClose, mainPageDialog);
        }
        // The exception message uses the resource name of the missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
