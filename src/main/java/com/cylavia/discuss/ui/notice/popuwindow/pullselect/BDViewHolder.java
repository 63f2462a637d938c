/*
 * Wraps one inflated row layout and tags the root view with itself, so BDViewHolder.get can
 * recover the holder when the list widget hands the row back for reuse. Child views are looked up
 * once per id and cached in a SparseArray, and the setters return this so calls can be chained.
 */
package com.cylavia.discuss.ui.notice.popuwindow.pullselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BDViewHolder {
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;


    private BDViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mViews = new SparseArray<View>();
        // attachToRoot is false so the parent's layout params apply while the list widget itself
        // adds the view.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get casts this tag back, so a convertView not built here would fail there.
        mConvertView.setTag(this);
    }

    public static BDViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BDViewHolder(context, parent, layoutId, position);
        }
        // A recycled view returns its existing holder, with its position set to the row it now
        // shows.
        BDViewHolder holder = (BDViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong type throws ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public BDViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BDViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BDViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
