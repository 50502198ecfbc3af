/*
 * Holds the views of the about_secretdialog layout. inflate builds the view tree from that layout
 * and passes its root to bind. bind finds a button, a text view and a web view by ID and keeps
 * them, with the root, in final fields. bind throws rather than return a partial object, so each
 * field of a returned instance refers to a real view.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class AboutSecretdialogBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btnKnow;

    @NonNull
    public final TextView tvTop;

    @NonNull
    public final WebView wvSecret;

    public AboutSecretdialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnKnow,
            @NonNull TextView tvTop, @NonNull WebView wvSecret) {
        this.rootView = rootView;
        this.btnKnow = btnKnow;
        this.tvTop = tvTop;
        this.wvSecret = wvSecret;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutSecretdialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutSecretdialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root, not parent, and bind
        // searches and casts that root. Attaching is done by hand afterwards. With attachToParent
        // true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.about_secretdialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutSecretdialogBinding bind(@NonNull View rootView) {
        int id;
        // id keeps the last ID tried, so after a break it names the first missing view. If
        // btn_know is found and tv_top is not, the message names tv_top and wv_secret is never
        // looked up.
        missingId: {
            id = R.id.btn_know;
            Button btnKnow = rootView.findViewById(id);
            if (btnKnow == null) {
                break missingId;
            }

            id = R.id.tv_top;
            TextView tvTop = rootView.findViewById(id);
            if (tvTop == null) {
                break missingId;
            }

            id = R.id.wv_secret;
            WebView wvSecret = rootView.findViewById(id);
            if (wvSecret == null) {
                break missingId;
            }

            return new AboutSecretdialogBinding((RelativeLayout) rootView, btnKnow, tvTop, wvSecret);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
