/*
 * Shows a full-height, non-cancelable signature pad and hands the drawn signature to a listener as
 * a bitmap. The constructor stores the context. onCreate inflates the layout with that context,
 * sizes the window, and then wires the palette and buttons. Each time the window regains focus,
 * the pen is reset to black at size 20. Confirming passes the palette's bitmap to the registered
 * OnSaveListener and then dismisses, while cancelling dismisses without calling it.
 */
package com.cylavia.user.ui.user_offline_course_agreement;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.CustomPaletteView;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.practice.R;

public class CustomSignDrawDialog extends Dialog implements CustomPaletteView.Callback {

    private Context mContext;
    private CustomPaletteView mPaletteView;
    private OnSaveListener mOnSaveListener;

    public CustomSignDrawDialog(Context context) {
        this(context, R.style.CustomDialogNoShadow);
        // Set after the chained constructor returns, which is still before onCreate runs when the
        // dialog is shown, so setDialogView can use it to inflate.
        mContext = context;
    }

    private CustomSignDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogView());
        // With cancel disabled, back presses and outside taps do not close the dialog, so only the
        // two buttons dismiss it.
        setCancelable(false);
        initWindow();
    }

    private void initWindow() {
        Window localWindow = getWindow();
        if (localWindow != null) {
            localWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            // Two pixels narrower than the screen, e.g. 1080 becomes 1078; windowAnimations 0
            // shows and hides the dialog without a transition.
            localLayoutParams.width = DimenUtils.getScreenWidth() - 2;
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.windowAnimations = 0;
            localWindow.setAttributes(localLayoutParams);
        }
        // Runs after setContentView in onCreate, so findViewById can reach the inflated views.
        initView();
    }

    private void initView() {
        mPaletteView = (CustomPaletteView) findViewById(com.cylavia.user.R.id.palette);
        mPaletteView.setCallback(this);
        findViewById(com.cylavia.user.R.id.cancel).setOnClickListener(view -> dismiss());
        findViewById(com.cylavia.user.R.id.tv_addition_button).setOnClickListener(view -> {
            if (null != mOnSaveListener) {
                // The listener is optional; with none set, the save button just dismisses and no
                // bitmap is built.
                mOnSaveListener.onSave(mPaletteView.buildBitmap());
            }
            dismiss();
        });
    }

    private View setDialogView() {
        View view;
        view = LayoutInflater.from(mContext).inflate(com.cylavia.user.R.layout.dialog_sign_draw, null);
        return view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so pen colour and size are reapplied each time the dialog
        // comes back to the front.
        if (hasFocus) {
            mPaletteView.setPenColor(Core.getApplicationContext().getResources().getColor(com.cylavia.user.R.color.Black));
            mPaletteView.setPenRawSize(20.0F);
        }
    }

    @Override
    public void onUndoRedoStatusChanged() {

    }

    public interface OnSaveListener {
        void onSave(Bitmap bitmap);
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        mOnSaveListener = onSaveListener;
    }
}
