// Stand-in for the com.yc.video player (not served here): a renderer; keeps play state, decodes nothing.
package com.yc.video.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static VideoViewManager instance;
    private final Map<String, VideoPlayer<?>> players = new HashMap<>();

    public static VideoViewManager instance() {
        if (instance == null) {
            instance = new VideoViewManager();
        }
        return instance;
    }

    public void add(VideoPlayer<?> player, String tag) {
        players.put(tag, player);
    }
}
