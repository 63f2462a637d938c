package com.lzy.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the lzy ImagePicker fork's PermisstionUtilsView: written from this app's calls.
 * Shows a notice (title and text) at the top of the activity's content, explaining why a
 * permission is asked for, until it is hidden.
 */
public class PermisstionUtilsView {
    private static final PermisstionUtilsView INSTANCE = new PermisstionUtilsView();

    private LinearLayout notice;

    public static PermisstionUtilsView getInstance() {
        return INSTANCE;
    }

    public void showPermissionNotice(String title, String content, Context context) {
        hidePermissionNotice();
        if (!(context instanceof Activity)) {
            return;
        }
        ViewGroup parent = ((Activity) context).findViewById(android.R.id.content);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        notice = new LinearLayout(context);
        notice.setOrientation(LinearLayout.VERTICAL);
        notice.setBackgroundColor(Color.WHITE);
        notice.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        notice.addView(titleView);
        notice.addView(contentView);
        parent.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public boolean isShowView() {
        return notice != null && notice.getParent() != null;
    }

    public void hidePermissionNotice() {
        if (notice != null && notice.getParent() != null) {
            ((ViewGroup) notice.getParent()).removeView(notice);
        }
        notice = null;
    }
}
