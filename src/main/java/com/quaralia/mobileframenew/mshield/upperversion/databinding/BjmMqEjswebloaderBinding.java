/*
 * Holds the views of the bjm_mq_ejswebloader layout: a RelativeLayout root, two FrameLayouts, a
 * SuperPlayerView, a Spinner and a TextView. bind reuses the root as activityPlay and finds the
 * other children by ID one after another. If any child is missing, it throws with the first
 * missing ID's name. inflate only builds the tree and hands it to bind.
 */
package com.quaralia.mobileframenew.mshield.upperversion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

public final class BjmMqEjswebloaderBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    /**
     * Same object as rootView; bind fills it with the cast root, not with a lookup.
     */
    @NonNull
    public final RelativeLayout activityPlay;

    @NonNull
    public final FrameLayout flPlay;

    @NonNull
    public final FrameLayout frmLayout;

    @NonNull
    public final SuperPlayerView mainSuperPlayerView;

    @NonNull
    public final Spinner sp;

    @NonNull
    public final TextView tvMq;

    /**
     * Takes the views in layout order with the root first. bind passes the root twice, as rootView
     * and as activityPlay.
     */
    public BjmMqEjswebloaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout activityPlay,
            @NonNull FrameLayout flPlay, @NonNull FrameLayout frmLayout,
            @NonNull SuperPlayerView mainSuperPlayerView, @NonNull Spinner sp, @NonNull TextView tvMq) {
        this.rootView = rootView;
        this.activityPlay = activityPlay;
        this.flPlay = flPlay;
        this.frmLayout = frmLayout;
        this.mainSuperPlayerView = mainSuperPlayerView;
        this.sp = sp;
        this.tvMq = tvMq;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BjmMqEjswebloaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BjmMqEjswebloaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // bind casts the layout root returned here, not parent, to RelativeLayout, so attachToRoot
        // must stay false. If attachToParent is true and parent is null, addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bjm_mq_ejswebloader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BjmMqEjswebloaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any ID is assigned, so a root of the wrong type throws
            // ClassCastException rather than the missing-view exception.
            RelativeLayout activityPlay = (RelativeLayout) rootView;

            id = R.id.fl_play;
            FrameLayout flPlay = rootView.findViewById(id);
            if (flPlay == null) {
                break missingId;
            }

            id = R.id.frm_layout;
            FrameLayout frmLayout = rootView.findViewById(id);
            if (frmLayout == null) {
                break missingId;
            }

            // Assigning the result casts it to SuperPlayerView, so a view of another type under
            // this ID throws ClassCastException instead of reaching the null check.
            id = R.id.main_super_player_view;
            SuperPlayerView mainSuperPlayerView = rootView.findViewById(id);
            if (mainSuperPlayerView == null) {
                break missingId;
            }

            id = R.id.sp;
            Spinner sp = rootView.findViewById(id);
            if (sp == null) {
                break missingId;
            }

            id = R.id.tv_mq;
            TextView tvMq = rootView.findViewById(id);
            if (tvMq == null) {
                break missingId;
            }

            return new BjmMqEjswebloaderBinding((RelativeLayout) rootView, activityPlay, flPlay, frmLayout,
                    mainSuperPlayerView, sp, tvMq);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
