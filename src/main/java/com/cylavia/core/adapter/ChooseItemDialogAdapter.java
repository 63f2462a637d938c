/*
 * Shows ChooseItemDialogBean names as rows of item_choose_item_dialog and forwards row taps to one
 * optional listener.
 */
package com.cylavia.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cylavia.core.R;
import com.cylavia.core.model.ChooseItemDialogBean;

/**
 * One row per item showing its name; tapping a row hands its item to the listener.
 */
public class ChooseItemDialogAdapter extends BaseQuickAdapter<ChooseItemDialogBean, BaseViewHolder> {

    private OnChooseItemClickedListener mOnChooseItemClickedListener;

    public ChooseItemDialogAdapter() {
        super(R.layout.item_choose_item_dialog);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChooseItemDialogBean item) {
        holder.setText(R.id.tv_choose_item_name, item.name);
        // Set again on every bind, replacing the previous item's handler, so a recycled row
        // reports the item it now shows; the field is read at tap time, so a listener set later
        // still works, and with none set taps are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mOnChooseItemClickedListener != null) {
                mOnChooseItemClickedListener.onChooseItemClicked(item);
            }
        });
    }

    public void setOnChooseItemClickedListener(OnChooseItemClickedListener onChooseItemClickedListener) {
        this.mOnChooseItemClickedListener = onChooseItemClickedListener;
    }

    public interface OnChooseItemClickedListener {
        void onChooseItemClicked(ChooseItemDialogBean item);
    }
}
