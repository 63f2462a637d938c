/*
 * Sizes the window, loads the sign-up picture and wires two buttons: one closes the dialog, the
 * other hands the group key to the QQ app through a view intent. The dialog closes once the app is
 * launched. When no app takes the intent, the dialog stays open and a toast appears instead.
 */
package com.cylavia.ui.mock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.utils.image.ImageUtils;
import com.cylavia.core.utils.toast.ToastUtils;
import com.cylavia.practice.R;

/**
 * Shown after signing up for a mock exam: the contest's picture and a button that opens the
 * exam's QQ group in the QQ app by its group key.
 */
public class CustomMockExamSignUpSuccessDialog extends CustomBaseDialog {
    private final Context mContext;
    private final String mImageUrl;
    private final String mQqGroupKey;

    public CustomMockExamSignUpSuccessDialog(Context context, String imageUrl, String qqGroupKey) {
        super(context);
        mContext = context;
        mImageUrl = imageUrl;
        mQqGroupKey = qqGroupKey;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog is 80% of the display width, with a wrap-content height.
        attributes.width = (int) (display.getWidth() * 0.8);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        ImageUtils.INSTANCE.loadIconImage(mContext, mImageUrl, (ImageView) findViewById(R.id.iv_sign_up_image));
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
        findViewById(R.id.tv_join_qq_group).setOnClickListener(view -> joinQqGroup());
    }

    private void joinQqGroup() {
        // The inner web address carrying the key is percent-encoded with Uri.encode, so its own
        // ":", "/", "?", "&" and "=" stay inside the url value instead of splitting the outer
        // query. A null key is appended as the text "null".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + Uri.encode("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + mQqGroupKey)));
        // mContext need not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            dismiss();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("未安装手机QQ或安装的版本不支持");
        }
    }

    @Override
    public boolean setDialogCancelable() {
        return true;
    }

    @Override
    public View setDialogView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_mock_sign_up_success, null);
    }
}
