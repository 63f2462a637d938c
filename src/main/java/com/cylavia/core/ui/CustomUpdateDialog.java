/*
 * Version update dialog that first asks the user to confirm, then swaps its buttons for a progress
 * bar and size text once download progress arrives. setDialogView supplies the inflated layout and
 * initWindow looks up and wires the views. The caller reacts to clicks through
 * OnUpdateClickListener and feeds progress through setDownloadProgress. An important update gets a
 * red title and no cancel button.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.string.StringUtils;

/**
 * 版本更新弹窗
 */
public class CustomUpdateDialog extends CustomBaseDialog {
    private LinearLayout mLlBtnContainer;

    /**
     * Used to inflate the layout in setDialogView.
     */
    private Context mContext;
    private OnUpdateClickListener mListener;

    //下载进度
    private TextView mTvProgress;
    private FrameLayout mLlDownloadContainer;
    private ProgressBar mPbDownloadProgress;

    //是否是重要更新
    private boolean mIsImportantUpdate;


    /**
     * isImportantUpdate is fixed for the dialog's lifetime and is read once, in initView.
     */
    public CustomUpdateDialog(Context context, boolean isImportantUpdate) {
        super(context);
        this.mContext = context;
        this.mIsImportantUpdate = isImportantUpdate;
    }

    @Override
    public void initWindow(WindowManager windowManager, Window window) {
        window.setGravity(Gravity.CENTER);
        // initView looks up views by id, so the inflated layout must already be this dialog's
        // content.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvCancel = findViewById(R.id.tv_btn_cancel);
        TextView tvSure = findViewById(R.id.tv_btn_sure);

        mLlDownloadContainer = findViewById(R.id.ll_download_container);
        mTvProgress = findViewById(R.id.tv_download_progress);
        mPbDownloadProgress = findViewById(R.id.pb_download_progress);
        mLlBtnContainer = findViewById(R.id.ll_btn_container);

        tvCancel.setOnClickListener(v -> {
            // Cancel dismisses before notifying, so the listener runs with the dialog already
            // closed.
            dismiss();
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });

        // Sure does not dismiss; the dialog stays open so setDownloadProgress can show the
        // download inside it.
        tvSure.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSureClick();
            }
        });

        if (mIsImportantUpdate) {//重要更新
            tvTitle.setText("重要版本升级");
            tvTitle.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.RedPlus));
            // With cancel hidden, sure is the only button shown.
            tvCancel.setVisibility(View.GONE);
        } else {
            tvTitle.setText("版本升级");
            tvTitle.setTextColor(Core.getApplicationContext().getResources().getColor(R.color.ColorMain));
            tvCancel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);//默认
    }

    @Override
    public boolean setDialogCancelable() {
        // Fixed false, whatever mIsImportantUpdate is.
        return false;
    }


    /**
     * Highest progress applied so far; starts at 0.
     */
    private int mProgress;
    /**
     * 下载更新APK的进度
     * @param progress
     * @param currentSize
     * @param totalSize
     */
    public void setDownloadProgress(int progress, long currentSize, long totalSize) {
        // Does nothing until initView has found the views, and while the dialog is not showing.
        if (mPbDownloadProgress != null && mTvProgress != null && isShowing()) {
            mLlDownloadContainer.setVisibility(View.VISIBLE);
            mLlBtnContainer.setVisibility(View.GONE);

            // A non-positive total means the size is unknown, so a waiting message replaces the
            // size text and the bar is left unchanged.
            if (totalSize <= 0) {
                mTvProgress.setText("处理中，请耐心等待");

            } else if (progress > mProgress) {
                mProgress = progress;
                mPbDownloadProgress.setProgress(progress);
                mTvProgress.setText(StringUtils.formatFileSize(currentSize) +
                        " / " + StringUtils.formatFileSize(totalSize));

            }
        }
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 更新点击监听
     */
    public interface OnUpdateClickListener {
        void onSureClick();
        void onCancelClick();
    }

}
