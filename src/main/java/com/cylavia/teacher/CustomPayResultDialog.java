/*
 * Centred, full-width confirmation dialog whose two buttons pass clicks to one listener.
 */
package com.cylavia.teacher;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.utils.dimen.DimenUtils;

public class CustomPayResultDialog extends CustomBaseDialog {
    private OnPayResultClickListener mListener;

    public CustomPayResultDialog(Context context) {
        super(context, R.style.CustomDialogWithShadow);
    }

    @Override
    public View setDialogView() {
        // With a null parent, the layout params of the XML root are dropped, and initWindow sizes
        // the window instead.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_result, null);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width less 2 pixels and the height fills the screen. A
        // windowAnimations value of 0 sets no animation style.
        params.width = DimenUtils.getScreenWidth() - 2;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.windowAnimations = 0;
        window.setAttributes(params);

        // Buttons are wired only here, after the window is set up, because findViewById needs the
        // inflated view.
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_btn_sure).setOnClickListener(view -> {
            // Clicks made before a listener is set do nothing.
            if (mListener != null) {
                mListener.onSureClick();
            }
        });
        findViewById(R.id.tv_btn_cancel).setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });
    }

    /**
     * 付款结果确认与取消按钮的点击回调
     */
    public interface OnPayResultClickListener {
        void onSureClick();

        void onCancelClick();
    }

    /**
     * Only one listener is kept, and each call replaces the one before.
     */
    public void setOnUpdateClickListener(OnPayResultClickListener snapShotClickListener) {
        this.mListener = snapShotClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
