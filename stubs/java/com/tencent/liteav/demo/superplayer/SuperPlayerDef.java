// Stand-in for the Tencent LiteAV SuperPlayer (com.tencent.liteav.demo.superplayer), not served by any registry:
// the player's modes and states.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }

    public enum PlayerState {
        PLAYING, PAUSE, LOADING, END
    }
}
