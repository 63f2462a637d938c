/*
 * Keeps a list of its own, filled by copying in setData, sized by getItemCount and read row by row
 * through getData. Subclasses create and bind the holders, and decide when to call the stored
 * OnItemClickListener with a row position.
 */
package com.cylavia.ui.practice_root.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a plain list, with a row click listener that subclasses call.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context context;
    private final List<T> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getData(int position) {
        // An ArrayList lookup, so any position outside 0 to getItemCount() − 1 throws
        // IndexOutOfBoundsException.
        return mData.get(position);
    }

    /** The adapter's own list: changes to it show after notifyDataSetChanged. */
    public List<T> getAllData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData.clear();
        // The items are copied, so later changes to the caller's list do not reach the adapter;
        // null just leaves it empty.
        if (data != null) mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
