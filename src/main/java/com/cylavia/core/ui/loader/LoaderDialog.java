/*
 * Shows a non-cancelable loading dialog, centered and sized to one eighth of the screen width and
 * height, and records every dialog it creates in one static list. showLoading adds the first
 * dialog and inserts later ones at index 0, then shows whatever sits at the end; stopLoading drops
 * the front entry while more than one remain and cancels the last only when it is alone;
 * stopAllLoading cancels and clears them all. The list is shared static state, and only
 * stopLoading posts its work to the UI thread.
 */
package com.cylavia.core.ui.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.wang.avi.AVLoadingIndicatorView;
import com.cylavia.core.R;
import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.thread.ThreadUtils;

import java.util.ArrayList;

//管理Dialog
public class LoaderDialog {
    //用一个集合来管理所有的dialog对象
    private static final ArrayList<Dialog> DIALOGS = new ArrayList<>();
    /**
     * Divisor for the window size: on a 1080×1920 screen the dialog is 135×240 pixels, using
     * integer division.
     */
    private static final int SIZE_SCALE = 8;
    public final static LoaderStyle DEFAULT_LOADER_STYLE = LoaderStyle.BallSpinFadeLoaderIndicator;

    public static void showLoading(Context context, LoaderStyle style) {
        // A null context returns without creating or recording a dialog.
        if (context == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.LoaderDialog);
        // This indicator is replaced when showDialog sets a new one as the content view.
        final AVLoadingIndicatorView avLoadingIndicatorView = LoaderCreator.create(dialog.getContext(), style);
        dialog.setContentView(avLoadingIndicatorView);
        //获得dialog的窗体
        final Window window = dialog.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams dParams = window.getAttributes();
            final int deviceWidth = DimenUtils.getScreenWidth();
            final int deviceHeight = DimenUtils.getScreenHeight();
            //设置参数，权重应该居中
            dParams.width = deviceWidth / SIZE_SCALE;
            dParams.height = deviceHeight / SIZE_SCALE;
            dParams.gravity = Gravity.CENTER;
        }
        dialog.setCancelable(false);
        // The first dialog is stored and shown; otherwise the new dialog goes to index 0 without
        // being shown, and the dialog at the end of the list gets a fresh indicator in this style
        // and show() again.
        if (DIALOGS.isEmpty()) {
            DIALOGS.add(dialog);
            showDialog(dialog, style);
        } else {
            DIALOGS.add(0, dialog);
            final Dialog didLoadingDialog = DIALOGS.get(DIALOGS.size() - 1);
            showDialog(didLoadingDialog, style);
        }

    }

    /**
     * Resolves a Context from a delegate, a Context, a Fragment or a Dialog, checked in that
     * order, and uses the default style; any other type, null included, throws RuntimeException.
     */
    public static void showLoading(Object context) {
        if (context instanceof BaseDelegate) {
            final BaseDelegate baseDelegate = (BaseDelegate) context;
            showLoading(baseDelegate.getContext(), DEFAULT_LOADER_STYLE);
        } else if (context instanceof Context) {
            showLoading((Context) context, DEFAULT_LOADER_STYLE);
        } else if (context instanceof Fragment) {
            showLoading(((Fragment) context).getContext(), DEFAULT_LOADER_STYLE);
        } else if (context instanceof Dialog) {
            showLoading(((Dialog) context).getContext(), DEFAULT_LOADER_STYLE);
        } else {
            throw new RuntimeException("Dialog context error.");
        }
    }

    public static void stopLoading() {
        ThreadUtils.runOnUIThread(() -> {
            if (DIALOGS.isEmpty()) {
                return;
            }
            final Dialog dialog = DIALOGS.get(DIALOGS.size() - 1);
            // With several entries, the front one is removed without being cancelled and the end
            // one is shown again with the default style.
            if (DIALOGS.size() > 1) {
                DIALOGS.remove(0);
                final Dialog curLoadingDialog = DIALOGS.get(DIALOGS.size() - 1);
                showDialog(curLoadingDialog, DEFAULT_LOADER_STYLE);
            } else {
                // The last remaining dialog is cancelled and removed, so the next showLoading
                // takes the empty-list branch.
                dialog.cancel();//移除他
                DIALOGS.remove(dialog);
            }
        });
    }

    /**
     * Puts a new indicator for the style in the dialog before showing it.
     */
    private static void showDialog(Dialog dialog, LoaderStyle style) {
        final AVLoadingIndicatorView avLoadingIndicatorView = LoaderCreator.create(dialog.getContext(), style);
        dialog.setContentView(avLoadingIndicatorView);
        dialog.show();
    }

    /**
     * Runs on the calling thread, unlike stopLoading.
     */
    public static void stopAllLoading() {
        for (Dialog dialog : DIALOGS) {
            dialog.cancel();
        }
        DIALOGS.clear();
    }


}
