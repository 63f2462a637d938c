/*
 * Bottom-anchored share sheet offering WeChat, WeChat Moments and QQ targets. A target click asks
 * the share API whether the app is installed. If it is, the click builds a ShareAction bound to
 * the activity with the shared result listener, hands it to the caller's OnShareClickListener so
 * content can be set, then calls share(). If it is not, a toast is shown instead. When
 * isSelfHandlerWeChat is true, the WeChat target only passes a bare ShareAction to the caller and
 * leaves sharing to it. Each target click dismisses the dialog afterwards.
 */
package com.cylavia.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cylavia.core.R;
import com.cylavia.core.app.Core;
import com.cylavia.core.utils.dimen.DimenUtils;
import com.cylavia.core.utils.toast.ToastUtils;

public class CustomShareDialog extends Dialog {

    /**
     * Used both as the host of every ShareAction and for the install checks; held for the dialog's
     * lifetime.
     */
    private Activity mActivity;
    //分享三方
    private UMShareAPI mUMShareApi = UMShareAPI.get(Core.getApplicationContext());
    /**
     * When true, the WeChat click skips setPlatform, setCallback and share(), so the caller's
     * onWeChatClick must do all of that itself.
     */
    private boolean isSelfHandlerWeChat = false;//是否自己处理微信分享
    /**
     * May be null; every click path checks it before calling.
     */
    private OnShareClickListener mOnShareClickListener;

    public CustomShareDialog(Activity activity, OnShareClickListener onShareClickListener) {
        super(activity);
        this.mActivity = activity;
        this.mOnShareClickListener = onShareClickListener;
    }

    public CustomShareDialog(Activity activity, OnShareClickListener onShareClickListener, boolean isSelfHandlerWeChat) {
        super(activity);
        this.mActivity = activity;
        this.mOnShareClickListener = onShareClickListener;
        this.isSelfHandlerWeChat = isSelfHandlerWeChat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(setDialogView());
        initWindow();
        // Lets the back key cancel the sheet.
        this.setCancelable(true);
    }

    /**
     * 设置window属性
     */
    private void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            // A transparent background means only the layout's own drawing shows, not the default
            // dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Full screen width plus bottom gravity lays the dialog along the lower edge as a
            // sheet; height follows the layout.
            params.width = DimenUtils.getScreenWidth();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = 0;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }


    /**
     * 设置布局
     */
    private View setDialogView() {

        // Inflated without a parent; setContentView in onCreate then places it in the dialog
        // window.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);

        //微信
        rootView.findViewById(R.id.ll_we_chat_share).setOnClickListener(view -> {
            if (mUMShareApi.isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
                // In self-handled mode the ShareAction has no platform or callback and share() is
                // not called, so the toasts from mShareListener appear only if the caller attaches
                // it.
                if (isSelfHandlerWeChat) {
                    if (mOnShareClickListener != null) {
                        mOnShareClickListener.onWeChatClick(new ShareAction(mActivity));
                    }
                } else {
                    // mShareListener is initialized with the other fields at construction, so it
                    // is already set when these click lambdas run.
                    ShareAction shareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(mShareListener);
                    // The caller runs before share(), so whatever it sets on the action (text,
                    // image, link) is part of this share.
                    if (mOnShareClickListener != null) {
                        mOnShareClickListener.onWeChatClick(shareAction);
                    }
                    shareAction.share();
                }
            } else {
                ToastUtils.showToast("请先安装微信");
            }
            // Runs whether or not WeChat is installed, so the sheet also closes after the
            // not-installed toast.
            dismiss();
        });

        //微信朋友圈
        rootView.findViewById(R.id.ll_we_chat_circle_share).setOnClickListener(view -> {
            if (mUMShareApi.isInstall(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                ShareAction shareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(mShareListener);
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onWeChatCircleClick(shareAction);
                }
                shareAction.share();
            } else {
                ToastUtils.showToast("请先安装微信");
            }
            dismiss();

        });

        //qq
        rootView.findViewById(R.id.ll_qq_share).setOnClickListener(view -> {
            if (mUMShareApi.isInstall(mActivity, SHARE_MEDIA.QQ)) {
                ShareAction shareAction = new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(mShareListener);
                if (mOnShareClickListener != null) {
                    mOnShareClickListener.onQQClick(shareAction);
                }
                shareAction.share();
            } else {
                ToastUtils.showToast("请先安装QQ");
            }
            dismiss();
        });

        //取消
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });

        return rootView;
    }

    /**
     * 分享监听
     */
    private UMShareListener mShareListener = new UMShareListener() {
        // The start of a share needs no feedback, so this is left empty.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // Shown for every platform; share_media is not checked.
            ToastUtils.showToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast("网络错误");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("分享取消");
        }
    };

    /**
     * 分享接口
     */
    public interface OnShareClickListener {
        /**
         * In the default mode this receives the action before share(); in self-handled mode it
         * receives an action with no platform set.
         */
        void onWeChatClick(ShareAction shareAction);

        void onWeChatCircleClick(ShareAction shareAction);

        void onQQClick(ShareAction shareAction);
    }
}
