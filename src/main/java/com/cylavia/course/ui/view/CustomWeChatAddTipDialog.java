/*
 * Cancelable dialog, 80% of the screen wide, that shows a contact code string and a code image
 * loaded with Glide. Tapping the image saves the view's drawn content and shows a toast; tapping
 * the confirm button notifies the optional listener. The code and image path are passed in the
 * constructor and read only when the view is built.
 */
package com.cylavia.course.ui.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.utils.image.ImageUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.course.R;

public class CustomWeChatAddTipDialog extends CustomBaseDialog {
    private View mView;
    private TextView mTvSubmit;
    private OnBtnClickListener mOnBtnClickListener;
    private String mWeChatCode;
    private String mWeChatCodeImagePath;

    public CustomWeChatAddTipDialog(Context context, String weChatCode,String weChatCodeImagePath) {
        super(context);
        mWeChatCode = weChatCode;
        mWeChatCodeImagePath = weChatCodeImagePath;
    }

    @Override
    public void initWindow(WindowManager mManager, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = mManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (display.getWidth() * 0.8);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_we_chat_add_tip, null);
        TextView tipContentText = mView.findViewById(R.id.tv_dialog_content);
        tipContentText.setText(mWeChatCode);

        String imagePath = mWeChatCodeImagePath;
        // A path without "http" is treated as relative and given the static host prefix, so
        // "img/a.png" becomes the host followed by "img/a.png".
        if (!imagePath.contains("http"))
        {
            imagePath = "https://static.example/" + mWeChatCodeImagePath;
        }
        // dontAnimate shows the image without Glide's transition.
        Glide.with(getContext())
                .load(imagePath)
                .dontAnimate()
                .into((ImageView) mView.findViewById(R.id.iv_code));

        mTvSubmit = mView.findViewById(R.id.tv_btn_sure);
        // The listener is checked at tap time, so it can be set after the view is built.
        mTvSubmit.setOnClickListener(v -> {
            if (mOnBtnClickListener!=null){

                mOnBtnClickListener.onSubmitClick();
            }
        });

        View codeView =  mView.findViewById(R.id.iv_code);

        // The bitmap is taken from the view as currently drawn and saved under the name "code";
        // the toast is shown right after the call, whatever its outcome.
        codeView.setOnClickListener(v -> {
            ImageUtils.INSTANCE.saveViewBitmapToFile(codeView, "code");
            ToastUtils.showToast("微信号二维码已保存到手机相册");
        });

        return mView;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    public interface OnBtnClickListener {
        void onSubmitClick();
    }
}
