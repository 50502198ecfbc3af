/*
 * Binds the bzt_message_fragment layout, whose RelativeLayout root must contain a FrameLayout with
 * id fl_message_page. inflate hands the new tree to bind, which stores both views or throws a
 * NullPointerException naming the missing id.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztMessageFragmentBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flMessagePage;

    public BztMessageFragmentBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flMessagePage) {
        this.rootView = rootView;
        this.flMessagePage = flMessagePage;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztMessageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztMessageFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false so the call returns the layout root, while parent still
        // supplies layout parameters; attaching happens only through addView below, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.bzt_message_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztMessageFragmentBinding bind(@NonNull View rootView) {
        // Looks up every required view; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.fl_message_page;
            FrameLayout flMessagePage = rootView.findViewById(id);
            if (flMessagePage == null) {
                break missingId;
            }

            // With a single lookup, this return is reached only when fl_message_page exists; the
            // RelativeLayout cast can still fail if the root is another type.
            return new BztMessageFragmentBinding((RelativeLayout) rootView, flMessagePage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
