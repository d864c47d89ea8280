// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.player;

public class SimpleStateListener {

    public void onPlayStateChanged(int playState) {
    }
}
