/*
 * Centered dialog whose three buttons report to one listener. CustomBaseDialog's onCreate calls
 * setDialogView to inflate the layout and wire the buttons, then initWindow to size the window.
 * Take-photo and album taps notify the listener and then dismiss. Cancel only notifies, so closing
 * after cancel is up to the listener. The listener field is read at tap time, so it may be set any
 * time before a tap.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cylavia.core.R;

public class CustomAddPicSelectDialog extends CustomBaseDialog {

    private View mView;
    private OnPicSelectClickListener mOnPicSelectClickListener;

    public CustomAddPicSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the display width; a 1080 px display gives 864 px.
        lp.width = (int) (width * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_pic_select, null);

        mView.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            if (mOnPicSelectClickListener != null) {
                mOnPicSelectClickListener.onTakePhotoClick();
                // Dismissal sits inside the null check, so with no listener set the dialog stays
                // open.
                dismiss();
            }
        });

        mView.findViewById(R.id.tv_view_album).setOnClickListener(v -> {
            if (mOnPicSelectClickListener != null) {
                mOnPicSelectClickListener.onViewAlbumClick();
                dismiss();
            }
        });

        // Unlike the other two buttons, cancel does not dismiss here.
        mView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mOnPicSelectClickListener != null) {
                mOnPicSelectClickListener.onCancelClick();
            }
        });

        return mView;
    }

    public void setOnPicSelectClickListener(OnPicSelectClickListener onPicSelectClickListener) {
        this.mOnPicSelectClickListener = onPicSelectClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        // False is passed to setCancelable by the base class, so the back key does not close this
        // dialog.
        return false;
    }

    public interface OnPicSelectClickListener {
        void onTakePhotoClick();

        void onViewAlbumClick();

        void onCancelClick();
    }
}
