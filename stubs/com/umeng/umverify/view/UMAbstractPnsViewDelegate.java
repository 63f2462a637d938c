package com.umeng.umverify.view;

import android.view.View;

/**
 * Stand-in for Umeng one-tap login's custom-page delegate (com.umeng.umverify): written from this
 * app's calls. The page is never shown here, as one-tap login is unavailable on this host.
 */
public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
