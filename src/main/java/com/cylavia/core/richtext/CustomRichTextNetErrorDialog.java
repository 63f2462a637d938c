/*
 * Supplies a centred window, a false cancelable flag and an inflated view whose message names the
 * source that failed; the retry and cancel buttons report to an optional listener.
 */
package com.cylavia.core.richtext;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.ui.CustomBaseDialog;

/**
 * Tells that a rich-text picture failed to load and offers to fetch it again or to give up.
 */
public class CustomRichTextNetErrorDialog extends CustomBaseDialog {

    private final String mSrc;
    private OnBtnClickListener mOnBtnClickListener;

    public CustomRichTextNetErrorDialog(Context context, String src) {
        super(context);
        this.mSrc = src;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    @Override
    public View setDialogView() {
        // Inflated with no parent, so the layout attributes of the root element are not applied
        // here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rich_text_net_error, null);
        TextView tvMessage = view.findViewById(R.id.tv_net_error_message);
        // mSrc goes into the message as given; a null source shows up as the text null.
        tvMessage.setText("网络异常，" + mSrc + "加载失败，是否重新获取？");
        // The buttons only call the listener and never dismiss the dialog, so closing it is left
        // to the listener; with no listener set a tap does nothing.
        view.findViewById(R.id.tv_net_error_submit).setOnClickListener(v -> {
            if (mOnBtnClickListener != null) mOnBtnClickListener.onSubmitClick();
        });
        view.findViewById(R.id.tv_net_error_cancel).setOnClickListener(v -> {
            if (mOnBtnClickListener != null) mOnBtnClickListener.onCancelClick();
        });
        return view;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();

        void onCancelClick();
    }
}
