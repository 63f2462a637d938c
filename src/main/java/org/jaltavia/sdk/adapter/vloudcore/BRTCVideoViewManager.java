package org.jaltavia.sdk.adapter.vloudcore;

/**
 * Places rendered videos in their views.
 */
public class BRTCVideoViewManager {

    /**
     * Which slot a video is rendered in.
     */
    public enum VideoRenderType {
        BIG
    }
}
