/*
 * Centered dialog that shows one remote image loaded with Glide and a close icon, inflated from
 * dialog_emu_tip. Tapping the image or the close icon dismisses the dialog first and then calls
 * onSureClick or onCancelClick on the listener, if one is set. View lookup and click wiring happen
 * in initView, which is reached only through initWindow. The listener is read at click time, so it
 * can be set before or after the dialog is shown.
 */
package com.cylavia.teacher.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.teacher.R;

public class CustomEmuTipDialog extends CustomBaseDialog {
    private Context mContext;
    private String mImageUrl;
    private ImageView mTvSure;
    private ImageView mTvCancel;
    private OnBtnClickListener mListener;

    public CustomEmuTipDialog(Context context, String imageUrl) {
        super(context);
        mContext = context;
        mImageUrl = imageUrl;
    }


    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //emu图片
        mTvSure = findViewById(R.id.iv_romo);
        // Animation is turned off, and a failed load shows the place_holder mipmap in the same
        // view.
        Glide.with(mContext)
                .load(mImageUrl)
                .dontAnimate().error(R.mipmap.place_holder)
                .into(mTvSure);

        //取消
        mTvCancel = findViewById(R.id.iv_close);
        mTvCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });

        //确定
        mTvSure.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSureClick();
            }
        });

    }


    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    /**
     * Inflating with a null root means no parent applies the layout_* attributes of the layout's
     * root element.
     */
    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_emu_tip, null);
    }

    /**
     * 设置回调
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    public interface OnBtnClickListener {
        /**
         * 点击取消按钮
         */
        void onCancelClick();

        /**
         * 点击确定按钮
         */
        void onSureClick();
    }
}
