/*
 * Base for RecyclerView adapters that keep their own item list and one click listener. setData and
 * clearData change that list and refresh every row, and getItemCount follows the list's size.
 */
package com.cylavia.discuss.ui.discuss_search;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a plain list, with an item click listener that subclasses call.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected final Context context;
    private final List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into the internal list, so later changes to the caller's list do not
     * show. A null list leaves the adapter empty.
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public T getData(int position) {
        return mData.get(position);
    }

    /** The list itself: changes to it show after notifyDataSetChanged. */
    public List<T> getAllData() {
        return mData;
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
