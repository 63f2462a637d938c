package org.jaltavia.sdk;

/**
 * Definitions shared by the SDK's capture and render parts.
 */
public class BRTCDef {

    /**
     * Clockwise rotation of a video frame.
     */
    public enum BRTCVideoRotation {
        BRTCVideoRotation_0,
        BRTCVideoRotation_90,
        BRTCVideoRotation_180,
        BRTCVideoRotation_270
    }
}
