/*
 * Base adapter for list widgets: getView fetches a new or recycled BDViewHolder, hands it with the
 * row's item to the subclass's convert, and returns the holder's root view. Subclasses only write
 * convert.
 */
package com.cylavia.discuss.ui.notice.popuwindow.pullselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BDBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;


    public BDBaseAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The list is kept by reference, so changes the caller makes to it show after
        // notifyDataSetChanged; a null list makes getCount throw.
        this.mDatas = mDatas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BDViewHolder viewHolder = getViewHolder(position, convertView, parent);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void convert(BDViewHolder helper, T item, int position);

    private BDViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return BDViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }
}
