/*
 * Shows an introduction panel at 90 percent of the screen width, marked not cancelable and closed
 * by its OK button, by supplying the window size, view and cancel flag that CustomBaseDialog asks
 * for.
 */
package com.cylavia.ui.dialog;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.practice.R;

public class CustomDrawIntroduceDialog extends CustomBaseDialog {

    private Context mContext;

    public CustomDrawIntroduceDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        Display d = windowManager.getDefaultDisplay(); //为获取屏幕宽度
        int width = d.getWidth();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The int cast truncates, so a 1080-pixel display gives 972; height wraps the content.
        attributes.width = (int) (width * 0.9);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        initView();
    }

    private void initView() {
        // Finds tv_ok in the dialog's content, so the base class must have set the view from
        // setDialogView before initWindow runs.
        findViewById(R.id.tv_ok).setOnClickListener(view -> dismiss());
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_test_draw_introduce, null);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

}
