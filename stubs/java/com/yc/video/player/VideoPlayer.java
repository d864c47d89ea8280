// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.yc.video.ui.view.BasisVideoController;

public class VideoPlayer<T> extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private SimpleStateListener stateListener;
    private BasisVideoController controller;
    private String url;
    private int playState = STATE_IDLE;

    public VideoPlayer(Context context) {
        super(context);
    }

    public void setOnStateChangeListener(SimpleStateListener listener) {
        this.stateListener = listener;
    }

    public void setController(BasisVideoController controller) {
        this.controller = controller;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        setPlayState(STATE_IDLE);
    }

    public int getPlayState() {
        return playState;
    }

    private void setPlayState(int state) {
        playState = state;
        if (stateListener != null) {
            stateListener.onPlayStateChanged(state);
        }
    }
}
