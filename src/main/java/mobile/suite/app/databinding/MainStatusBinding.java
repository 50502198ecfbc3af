/*
 * Binds the main_status layout: a ConstraintLayout root with a status button, an image and a text.
 * bind looks each id up inside a labeled block, keeping the id being tried in a local variable.
 * Any missing view breaks to a NullPointerException that names its id. When all three are found,
 * the binding is built from the found views. inflate inflates the layout detached, adds it to the
 * parent if asked, then binds it.
 */
package mobile.suite.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

/**
 * Binds the views of main_status; all fields are non-null once bind succeeds.
 */
public final class MainStatusBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnStatus;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final TextView tvStatus;

    /**
     * Stores the given views unchecked; bind performs the null checks before calling this.
     */
    public MainStatusBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnStatus,
            @NonNull ImageView ivStatus, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnStatus = btnStatus;
        this.ivStatus = ivStatus;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false keeps the layout root as the returned view; the
        // addView below attaches it when asked.
        View root = inflater.inflate(R.layout.main_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainStatusBinding bind(@NonNull View rootView) {
        // Holds the id most recently looked up, so the throw below reports the right one.
        int id;
        // Checks run in the order btn_status, iv_status, tv_status; the first missing one ends the
        // block.
        missingId: {
            id = R.id.btn_status;
            Button btnStatus = rootView.findViewById(id);
            if (btnStatus == null) {
                break missingId;
            }

            id = R.id.iv_status;
            ImageView ivStatus = rootView.findViewById(id);
            if (ivStatus == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = rootView.findViewById(id);
            if (tvStatus == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a different root type throws
            // ClassCastException here.
            return new MainStatusBinding((ConstraintLayout) rootView, btnStatus, ivStatus, tvStatus);
        }
        // The full resource name of the missing id goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
