package cpm.nzh.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nzh.common.R;

/**
 * Tip dialog with a title, a message and buttons. Style 1 shows only the go button; any other
 * style also shows a cancel button. The views exist from construction, so the setters work before
 * or after show.
 */
public class BaseTipDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvCon;
    private final TextView mTvGo;
    private OnBtnClickListener mOnBtnClickListener;

    public BaseTipDialog(Context context, int styleInt) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_base_tip);
        mTvTitle = findViewById(R.id.tv_tip_title);
        mTvCon = findViewById(R.id.tv_tip_con);
        mTvGo = findViewById(R.id.tv_tip_go);
        TextView tvCancel = findViewById(R.id.tv_tip_cancel);
        tvCancel.setVisibility(styleInt == 1 ? View.GONE : View.VISIBLE);
        mTvGo.setOnClickListener(v -> {
            if (mOnBtnClickListener != null) mOnBtnClickListener.go();
        });
        tvCancel.setOnClickListener(v -> {
            if (mOnBtnClickListener != null) mOnBtnClickListener.cancel();
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setCon(String con) {
        mTvCon.setText(con);
    }

    public void setGoTxt(String goTxt) {
        mTvGo.setText(goTxt);
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void go();

        void cancel();
    }
}
