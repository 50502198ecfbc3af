/*
 * Holds the views of the bzt_agreement_layout: a RelativeLayout root, two buttons, an ImageView, a
 * LinearLayout, a TextView and a WebView. bind reuses the root as clPrivacyAgreement and finds the
 * six other views by ID in order. If any is missing, it throws with the first missing ID's name.
 * inflate builds the tree and hands its root to bind.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;

public final class BztAgreementLayoutBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final Button btCancel;

    @NonNull
    public final Button btCommit;

    /**
     * Same object as rootView; bind fills it by casting the root, not by ID.
     */
    @NonNull
    public final RelativeLayout clPrivacyAgreement;

    @NonNull
    public final ImageView ivBottom;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final TextView tvTop;

    @NonNull
    public final WebView wvPrivacyAgreementContent;

    public BztAgreementLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btCancel,
            @NonNull Button btCommit, @NonNull RelativeLayout clPrivacyAgreement, @NonNull ImageView ivBottom,
            @NonNull LinearLayout llBottom, @NonNull TextView tvTop,
            @NonNull WebView wvPrivacyAgreementContent) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.btCommit = btCommit;
        this.clPrivacyAgreement = clPrivacyAgreement;
        this.ivBottom = ivBottom;
        this.llBottom = llBottom;
        this.tvTop = tvTop;
        this.wvPrivacyAgreementContent = wvPrivacyAgreementContent;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BztAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Neither parent nor attaching; the caller is responsible for placing getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BztAgreementLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so root is the layout's RelativeLayout and not parent. The
        // later addView requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.bzt_agreement_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BztAgreementLayoutBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id at the failed step's ID. If bt_cancel and bt_commit exist but
        // iv_bottom does not, the message names iv_bottom, and ll_bottom, tv_top and
        // wv_privacy_agreement_content are never tried.
        missingId: {
            id = R.id.bt_cancel;
            Button btCancel = rootView.findViewById(id);
            if (btCancel == null) {
                break missingId;
            }

            id = R.id.bt_commit;
            Button btCommit = rootView.findViewById(id);
            if (btCommit == null) {
                break missingId;
            }

            // The root is used as is, so id still holds bt_commit here. This step cannot break,
            // and a wrong root type throws ClassCastException.
            RelativeLayout clPrivacyAgreement = (RelativeLayout) rootView;

            id = R.id.iv_bottom;
            ImageView ivBottom = rootView.findViewById(id);
            if (ivBottom == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.tv_top;
            TextView tvTop = rootView.findViewById(id);
            if (tvTop == null) {
                break missingId;
            }

            id = R.id.wv_privacy_agreement_content;
            WebView wvPrivacyAgreementContent = rootView.findViewById(id);
            if (wvPrivacyAgreementContent == null) {
                break missingId;
            }

            return new BztAgreementLayoutBinding((RelativeLayout) rootView, btCancel, btCommit,
                    clPrivacyAgreement, ivBottom, llBottom, tvTop, wvPrivacyAgreementContent);
        }
        // getResourceName yields the full package:type/entry name and throws
        // Resources.NotFoundException if id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
