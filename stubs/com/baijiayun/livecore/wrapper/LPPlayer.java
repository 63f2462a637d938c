package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BJY live player: keeps, per media id, what is played (video into a view, audio
 * only, or nothing); there is no stream to decode here.
 */
public class LPPlayer {
    private final Map<String, Object> playing = new HashMap<>();

    public void playVideo(String mediaId, LPVideoView view) {
        playing.put(mediaId, view);
    }

    public void playAudio(String mediaId) {
        playing.put(mediaId, "audio");
    }

    public void playAVClose(String mediaId) {
        playing.remove(mediaId);
    }
}
