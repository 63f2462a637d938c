package com.cylavia.discuss.ui.view;

import com.cylavia.ui.view.CommonPopWindow;

/**
 * The circle's name for CommonPopWindow (the report and blacklist sheets).
 */
public class CommonPopWindowTwo {

    public interface ViewClickListener extends CommonPopWindow.ViewClickListener {
    }

    public static CommonPopWindow.Builder newBuilder() {
        return CommonPopWindow.newBuilder();
    }
}
