package org.jaltavia.sdk.adapter;

import android.content.Context;

import org.jaltavia.sdk.BRTCVideoView;

/**
 * The video view that the adapter renders into.
 */
public class BRTCAdaptCanvas extends BRTCVideoView {

    public BRTCAdaptCanvas(Context context) {
        super(context);
    }
}
