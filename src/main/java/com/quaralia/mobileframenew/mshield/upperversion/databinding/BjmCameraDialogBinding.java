/*
 * Holds the views of the bjm_camera_dialog layout: a RelativeLayout root with a button, two image
 * views, a LinearLayout and a RecyclerView under it. inflate builds the tree, and bind looks each
 * child up by ID in a fixed order. bind builds the object only once all five are found; otherwise
 * it throws with the name of the first ID that came back null.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BjmCameraDialogBinding implements ViewBinding {
    /**
     * This is the same view that bind received. The cast in bind makes a root that is not a
     * RelativeLayout fail with ClassCastException before the constructor runs.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnChoose;

    @NonNull
    public final ImageView ivBg;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout llCamera;

    @NonNull
    public final RecyclerView rvCamera;

    public BjmCameraDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnChoose,
            @NonNull ImageView ivBg, @NonNull ImageView ivClose, @NonNull LinearLayout llCamera,
            @NonNull RecyclerView rvCamera) {
        this.rootView = rootView;
        this.btnChoose = btnChoose;
        this.ivBg = ivBg;
        this.ivClose = ivClose;
        this.llCamera = llCamera;
        this.rvCamera = rvCamera;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjmCameraDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root's XML layout params are not resolved against a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjmCameraDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bjm_camera_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjmCameraDialogBinding bind(@NonNull View rootView) {
        // findViewById searches rootView and all its descendants and returns the first match in
        // its traversal, so a duplicate ID can be shadowed by an earlier view.
        int id;
        missingId: {
            id = R.id.btn_choose;
            Button btnChoose = rootView.findViewById(id);
            if (btnChoose == null) {
                break missingId;
            }

            id = R.id.iv_bg;
            ImageView ivBg = rootView.findViewById(id);
            if (ivBg == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = rootView.findViewById(id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ll_camera;
            LinearLayout llCamera = rootView.findViewById(id);
            if (llCamera == null) {
                break missingId;
            }

            id = R.id.rv_camera;
            RecyclerView rvCamera = rootView.findViewById(id);
            if (rvCamera == null) {
                break missingId;
            }

            return new BjmCameraDialogBinding((RelativeLayout) rootView, btnChoose, ivBg, ivClose, llCamera, rvCamera);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
