/*
 * Holds a playback response whose data part pairs a video_id with its token.
 */
package com.cylavia.player.model;

import java.io.Serializable;

/**
 * 播放地址
 */
public class PlayTokenBean implements Serializable {

    public TokenDataBean data;

    public static class TokenDataBean implements Serializable {

        public String video_id;
        public String token;
    }
}
