/*
 * Holds the views of the bjm_camera_item layout, whose LinearLayout root holds a button. bind
 * finds only the button by ID and reuses the root as llCamera, so rootView and llCamera are the
 * same object.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BjmCameraItemBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button btnCamera;

    @NonNull
    public final LinearLayout llCamera;

    public BjmCameraItemBinding(@NonNull LinearLayout rootView, @NonNull Button btnCamera,
            @NonNull LinearLayout llCamera) {
        this.rootView = rootView;
        this.btnCamera = btnCamera;
        this.llCamera = llCamera;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjmCameraItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjmCameraItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout root, which bind
        // needs for its cast. parent supplies layout params only, and the root is added to it by
        // hand when attachToParent is true.
        View root = inflater.inflate(R.layout.bjm_camera_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjmCameraItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btn_camera;
            Button btnCamera = rootView.findViewById(id);
            if (btnCamera == null) {
                break missingId;
            }

            // There is no lookup here because the root itself is llCamera, so a root that is not a
            // LinearLayout throws ClassCastException. A missing view can only be btn_camera, the
            // one ID that id ever holds.
            LinearLayout llCamera = (LinearLayout) rootView;

            return new BjmCameraItemBinding((LinearLayout) rootView, btnCamera, llCamera);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
