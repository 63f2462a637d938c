/*
 * Titled dialog that lists choices in a RecyclerView and reports the tapped entry. Entries come
 * from a fixed two-item list for TYPE_SEX or from a caller's list, and setDialogView binds them to
 * a ChooseItemDialogAdapter when the base onCreate runs. Tapping an entry notifies the listener
 * and closes the dialog when autoDismiss is set. Cancel always closes it without notifying.
 */
package com.cylavia.core.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.R;
import com.cylavia.core.adapter.ChooseItemDialogAdapter;
import com.cylavia.core.model.ChooseItemDialogBean;

import java.util.ArrayList;
import java.util.List;

public class CustomChooseItemDialog extends CustomBaseDialog {

    public enum ChooseItemType {
        TYPE_SEX,
    }

    private View mView;
    private String mTitle;
    private OnItemClickListener mOnItemClickListener;
    private List<ChooseItemDialogBean> mData = new ArrayList<>();
    private boolean mAutoDismiss;

    public CustomChooseItemDialog(Context context, String title, ChooseItemType type) {
        this(context, title, type, null, true);
    }

    public CustomChooseItemDialog(Context context, String title, ChooseItemType type, boolean autoDismiss) {
        this(context, title, type, null, autoDismiss);
    }

    public CustomChooseItemDialog(Context context, String title, List<ChooseItemDialogBean> data) {
        this(context, title, null, data, true);
    }

    /**
     * When type is not TYPE_SEX, data must be non-null, because addAll on null throws
     * NullPointerException. The two type-only constructors therefore need TYPE_SEX.
     */
    public CustomChooseItemDialog(Context context, String title, ChooseItemType type, List<ChooseItemDialogBean> data, boolean autoDismiss) {
        super(context);
        this.mTitle = title;
        if (type == ChooseItemType.TYPE_SEX) {
            mData = new ArrayList<>();
            // The values 0 and 1 go with the two fixed labels, in that order.
            mData.add(new ChooseItemDialogBean("男", 0));
            mData.add(new ChooseItemDialogBean("女", 1));
        } else {
            // Entries are copied into this dialog's own list, so later changes to the caller's
            // list are not shown.
            mData.addAll(data);
        }
        this.mAutoDismiss = autoDismiss;
    }

    @Override
    public void initWindow(WindowManager wm, Window window) {

        window.setGravity(Gravity.CENTER);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the display width, the same sizing as the photo-choice dialog.
        lp.width = (int) (width * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);
    }

    @Override
    public View setDialogView() {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_item, null);

        TextView tvTitle = mView.findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);

        RecyclerView rvContent = mView.findViewById(R.id.rv_content);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));

        ChooseItemDialogAdapter adapter = new ChooseItemDialogAdapter();
        adapter.setOnChooseItemClickedListener(item -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item);
            }
            // Without autoDismiss the dialog stays open after a pick, so the caller must dismiss
            // it.
            if (mAutoDismiss)
                dismiss();
        });
        adapter.setNewData(mData);

        rvContent.setAdapter(adapter);

        mView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });

        return mView;
    }

    /**
     * Returns this so the listener can be set in the same expression as the constructor call.
     */
    public CustomChooseItemDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(ChooseItemDialogBean item);
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }
}
