package com.cylavia.discuss.utils;

import android.content.Context;

/**
 * The circle's bottom sheet (repost, group chooser): a material BottomSheetDialog whose sheet
 * opens fully, so the comment box and its buttons show above the keyboard.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    public BottomSheetDialog(Context context) {
        super(context);
        getBehavior().setSkipCollapsed(true);
        getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
    }
}
