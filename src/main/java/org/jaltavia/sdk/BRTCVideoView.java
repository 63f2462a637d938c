package org.jaltavia.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a video stream is rendered into.
 */
public class BRTCVideoView extends FrameLayout {

    public BRTCVideoView(Context context) {
        super(context);
    }
}
