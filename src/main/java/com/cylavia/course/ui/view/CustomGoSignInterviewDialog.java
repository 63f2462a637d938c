/*
 * Centered, non-cancelable dialog that lists positions in a recycler view and reports either a
 * cancel tap or the tapped position's bean to one listener. Data and view can arrive in either
 * order: setPositionData creates the adapter lazily and attaches it if the recycler view already
 * exists, and setDialogView attaches it if data came first. Both paths check getAdapter so the
 * adapter is attached only once.
 */
package com.cylavia.course.ui.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cylavia.core.ui.CustomBaseDialog;
import com.cylavia.core.ui.CustomNoScrollRecyclerView;
import com.cylavia.course.R;
import com.cylavia.course.model.OfflineInterviewCourseSignPositionListBean;
import com.cylavia.course.ui.view.adapter.SignPositionListAdapter;

import java.util.List;

public class CustomGoSignInterviewDialog extends CustomBaseDialog {

    private View mView;
    private TextView mTvContent;
    private CustomNoScrollRecyclerView mRvSignPosition;
    private TextView mTvCancel;
    private OnButtonClickListener mOnButtonClickListener;

    private SignPositionListAdapter mPositionListAdapter;


    public CustomGoSignInterviewDialog(Context context) {
        super(context);
    }

    @Override
    public void initWindow(WindowManager mManager, Window dialogWindow) {
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = mManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 90% of the display width, and the height wraps the content.
        p.width = (int) (display.getWidth() * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public View setDialogView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_go_sign_interview, null);
        mTvContent = mView.findViewById(R.id.tv_dialog_content);
        mTvContent.setText("已报名过该班级的如下岗位");

        mRvSignPosition = mView.findViewById(R.id.rv_sign_position);
        mRvSignPosition.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter exists here only if setPositionData ran before the view was built.
        if (mPositionListAdapter!=null)
        {
            if(mRvSignPosition.getAdapter()==null)mRvSignPosition.setAdapter(mPositionListAdapter);
        }

        mTvCancel = mView.findViewById(R.id.tv_btn_cancel);
        // The listener is looked up at tap time, so it may be set after the view is built.
        mTvCancel.setOnClickListener(v -> {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onCancelClick();
            }
        });
        return mView;
    }

    public void setPositionData(List<OfflineInterviewCourseSignPositionListBean> stringList){
        // The adapter and its item click handler are created once; later calls only replace the
        // list contents.
        if (mPositionListAdapter==null)
        {
            mPositionListAdapter = new SignPositionListAdapter();
            mPositionListAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The bean is taken from the adapter at the tapped position and passed unchanged
                // to onSubmitClick.
                OfflineInterviewCourseSignPositionListBean bean = mPositionListAdapter.getItem(position);
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onSubmitClick(bean);
                }
            });
        }
        // The current list is cleared before the new data is set.
        mPositionListAdapter.getData().clear();
        mPositionListAdapter.setNewData(stringList);
        // The recycler view exists only after setDialogView has run.
        if (mRvSignPosition!=null)
        {
            if(mRvSignPosition.getAdapter()==null)mRvSignPosition.setAdapter(mPositionListAdapter);
        }
    }

    @Override
    public boolean setDialogCancelable() {
        return false;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        void onCancelClick();

        void onSubmitClick(OfflineInterviewCourseSignPositionListBean targetPositionInfoBean);
    }
}
