// Stand-in for the Tencent LiteAV SuperPlayer (com.tencent.liteav.demo.superplayer): what to play.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String url;
}
