/*
 * Holds the capture screen's root FrameLayout and five child views, each looked up under that root
 * by id in the private constructor. inflate() is the only way to build a binding. It inflates
 * activity_custom_capture with no parent, so the root is not attached anywhere and the caller must
 * add it, for example through setContentView.
 */
package app.core.scan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of activity_custom_capture; all fields are non-null once bind succeeds.
 */
public final class ActivityCustomCaptureBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout scanContainer;
    @NonNull
    public final ImageView lightButton;
    @NonNull
    public final ImageView galleryButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final View scanLine;

    private ActivityCustomCaptureBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.scanContainer = rootView.findViewById(R.id.scan_container);
        this.lightButton = rootView.findViewById(R.id.light_button);
        this.galleryButton = rootView.findViewById(R.id.gallery_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.scanLine = rootView.findViewById(R.id.scan_line);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCustomCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout's root must be a FrameLayout, or the cast throws ClassCastException. With a
        // null parent, the root's own layout attributes are not resolved against any container.
        return new ActivityCustomCaptureBinding(
                (FrameLayout) inflater.inflate(R.layout.activity_custom_capture, null, false));
    }
}
