/*
 * Holds the views of the bzt_alert_dialog layout: a ConstraintLayout root with two QMUIRoundButton
 * views, two TextViews and a WebView. bind finds all five children by ID in a fixed order and
 * builds the object only if each is present. inflate builds the view tree and passes its root to
 * bind.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class BztAlertDialogBinding implements ViewBinding {
    /**
     * Layout root; bind casts the view it receives to ConstraintLayout, so any other root type
     * throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIRoundButton qrtbnNegative;

    @NonNull
    public final QMUIRoundButton qrtbnPositive;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final WebView wvNewSecret;

    /**
     * Takes the root and the five children in the order bind finds them, and stores them without
     * checks.
     */
    public BztAlertDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIRoundButton qrtbnNegative, @NonNull QMUIRoundButton qrtbnPositive,
            @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull WebView wvNewSecret) {
        this.rootView = rootView;
        this.qrtbnNegative = qrtbnNegative;
        this.qrtbnPositive = qrtbnPositive;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
        this.wvNewSecret = wvNewSecret;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so layout params in the XML root are not resolved against a
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztAlertDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the layout root as the return value, which bind needs. When
        // attachToParent is true the root is added afterwards, and parent must be non-null.
        View root = inflater.inflate(R.layout.bzt_alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztAlertDialogBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks to this label. For example, if both buttons are found but
        // tv_content is not, id is tv_content at the break, and tv_title and wv_new_secret are
        // never looked up.
        missingId: {
            id = R.id.qrtbn_negative;
            QMUIRoundButton qrtbnNegative = rootView.findViewById(id);
            if (qrtbnNegative == null) {
                break missingId;
            }

            id = R.id.qrtbn_positive;
            QMUIRoundButton qrtbnPositive = rootView.findViewById(id);
            if (qrtbnPositive == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.wv_new_secret;
            WebView wvNewSecret = rootView.findViewById(id);
            if (wvNewSecret == null) {
                break missingId;
            }

            return new BztAlertDialogBinding((ConstraintLayout) rootView, qrtbnNegative, qrtbnPositive,
                    tvContent, tvTitle, wvNewSecret);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
