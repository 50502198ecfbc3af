/*
 * Builds a frame holding a sign pad and, above it, a hidden whiteboard, and carries listeners
 * given before or after those views exist. Each setter stores its listener and, once onCreateView
 * has built the views, passes it on; onCreateView applies whatever was stored. The pad's opacity
 * and scaling come from the host activity's intent extras.
 */
package com.quaralia.epointhandwrite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.util.SignPad;
import com.quaralia.epointhandwrite.view.ISignPadStateListener;
import com.quaralia.epointhandwrite.view.SignPadView;
import com.quaralia.epointhandwrite.view.WhiteBoard;

/**
 * One page of the sign pad: a {@link SignPadView} and, hidden until whiteboard mode, a {@link WhiteBoard}.
 * The screen's intent extras isopaque and canScale ("1" = on) apply to the pad.
 */
public class EpointSignFragment extends Fragment {

    private SignListener signListener;
    private ISignPadStateListener iSignPadStateListener;
    private SignPadView signPadView;
    private WhiteBoard whiteBoard;

    public void setSignListener(SignListener signListener) {
        this.signListener = signListener;
        // Both views are built together in onCreateView, so a non-null signPadView means
        // whiteBoard is set too; before then the listener is only stored.
        if (signPadView != null) {
            signPadView.setListener(signListener);
            whiteBoard.setListener(signListener);
        }
    }

    public void setiSignPadStateListener(ISignPadStateListener iSignPadStateListener) {
        this.iSignPadStateListener = iSignPadStateListener;
        // Only the pad takes the state listener; the whiteboard never receives it.
        if (signPadView != null) {
            signPadView.setiSignPadStateListener(iSignPadStateListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        signPadView = new SignPadView(inflater.getContext(), null);
        signPadView.setListener(signListener);
        signPadView.setiSignPadStateListener(iSignPadStateListener);
        if (getActivity() != null) {
            String opaque = getActivity().getIntent().getStringExtra(SignPad.SIGN_ISOPAQE);
            String canScale = getActivity().getIntent().getStringExtra(SignPad.SIGN_CANSCALE);
            // An absent isopaque extra turns opacity off, whereas an absent canScale leaves the
            // pad's own setting alone; "0" turns scaling off.
            signPadView.setOpaque("1".equals(opaque));
            if (canScale != null) {
                signPadView.setcanScale("1".equals(canScale));
            }
        }
        whiteBoard = new WhiteBoard(inflater.getContext());
        whiteBoard.setListener(signListener);
        whiteBoard.setVisibility(View.GONE);
        // Added after the pad, so the whiteboard lies on top of it in the frame once made visible.
        root.addView(signPadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(whiteBoard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Null until onCreateView has run.
     */
    public SignPadView getSignPadView() {
        return signPadView;
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }
}
