// Stand-in for the Tencent LiteAV SuperPlayer view (com.tencent.liteav.demo.superplayer), a video renderer no
// registry serves: it renders nothing; it keeps the stream url, play state and mode the app's code drives, and its
// window player offers the two item actions (camera list, close) as plain buttons.
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    /** The window-mode controls. */
    public static class WindowPlayer extends LinearLayout {
        public interface OnItemClickListener {
            void onItemClick();
        }

        private final TextView itemView;
        private final TextView item1View;

        public WindowPlayer(Context context) {
            super(context);
            itemView = new TextView(context);
            itemView.setText("\u2630");
            item1View = new TextView(context);
            item1View.setText("\u2715");
            addView(itemView);
            addView(item1View);
        }

        public void setOnItemClickLitener(OnItemClickListener listener) {
            itemView.setOnClickListener(listener == null ? null : v -> listener.onItemClick());
        }

        public void setOnItemClickLitener1(OnItemClickListener listener) {
            item1View.setOnClickListener(listener == null ? null : v -> listener.onItemClick());
        }
    }

    public WindowPlayer mWindowPlayer;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.END;
    private String url;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowPlayer = new WindowPlayer(context);
        addView(mWindowPlayer);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        play(model == null ? null : model.url);
    }

    /**
     * A null or empty url gives END, and any other url gives PLAYING at once. This stub fetches
     * nothing, so there is no LOADING step and no check that the stream exists, unlike the real
     * player, which loads the stream before it plays.
     */
    public void play(String url) {
        this.url = url;
        playerState = url == null || url.isEmpty() ? SuperPlayerDef.PlayerState.END : SuperPlayerDef.PlayerState.PLAYING;
    }

    public String getPlayUrl() {
        return url;
    }

    public void onPause() {
        if (playerState == SuperPlayerDef.PlayerState.PLAYING) {
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (playerState == SuperPlayerDef.PlayerState.PAUSE) {
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void hidePlayer() {
        mWindowPlayer.setVisibility(View.GONE);
    }

    public void showPlayer() {
        mWindowPlayer.setVisibility(View.VISIBLE);
    }

    public void resetPlayer() {
        url = null;
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public void release() {
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == playerMode) {
            return;
        }
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (callback != null) {
            if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                callback.onStartFullScreenPlay();
            } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
                callback.onStopFullScreenPlay();
            }
            if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
                callback.onStartFloatWindowPlay();
            }
        }
    }
}
