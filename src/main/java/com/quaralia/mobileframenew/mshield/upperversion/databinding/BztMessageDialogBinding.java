/*
 * Binds the bzt_message_dialog layout. inflate creates the view tree, and bind looks up one
 * Button, two ImageViews, one TextView and one plain View under a ConstraintLayout root and stores
 * them in final fields. A missing id aborts with a NullPointerException naming it, so a returned
 * object always has all five children set.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztMessageDialogBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivPicture;

    @NonNull
    public final TextView tvNotice;

    /**
     * Typed as plain View, so any widget type under view_content passes the lookup without a cast
     * error.
     */
    @NonNull
    public final View viewContent;

    public BztMessageDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirm,
            @NonNull ImageView ivClose, @NonNull ImageView ivPicture, @NonNull TextView tvNotice,
            @NonNull View viewContent) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.ivClose = ivClose;
        this.ivPicture = ivPicture;
        this.tvNotice = tvNotice;
        this.viewContent = viewContent;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMessageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here so the call returns the layout root; attachToParent true
        // with a null parent fails at addView below.
        View root = inflater.inflate(R.layout.bzt_message_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMessageDialogBinding bind(@NonNull View rootView) {
        // Looks up every required view; the first missing id is reported.
        int id;
        // The lookup order btn_confirm, iv_close, iv_picture, tv_notice, view_content decides
        // which id the error names when several are absent.
        missingId: {
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_picture;
            ImageView ivPicture = rootView.findViewById(id);
            if (ivPicture == null) {
                break missingId;
            }

            id = R.id.tv_notice;
            TextView tvNotice = rootView.findViewById(id);
            if (tvNotice == null) {
                break missingId;
            }

            id = R.id.view_content;
            View viewContent = rootView.findViewById(id);
            if (viewContent == null) {
                break missingId;
            }

            // The root is cast only after all five lookups, so a root that is not a
            // ConstraintLayout but has every id present raises ClassCastException here.
            return new BztMessageDialogBinding((ConstraintLayout) rootView, btnConfirm, ivClose, ivPicture, tvNotice,
                    viewContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
