/*
 * Popup sized MATCH_PARENT both ways, holding three option rows that act as a toggle group:
 * clicking a row selects it and clears the other two, and clicking the selected row again clears
 * it. showPopupWindow opens it under an anchor with an opening animation, or closes it if already
 * shown. The overridden dismiss runs the closing animation and removes the window only when its
 * callback calls dismissPopup.
 */
package com.cylavia.discuss.ui.notice.popuwindow.pullselect;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylavia.core.app.Core;
import com.cylavia.discuss.R;

public class TypeSelectWindow extends PopupWindow {
    private Activity activity;
    View contentView;
    LinearLayout gridView;
    /**
     * After any click at most one of these three flags is true; all false means nothing is
     * selected, which is also the starting state.
     */
    boolean mBegin = false;
    boolean mAppy = false;
    boolean mEnd = false;


    public TypeSelectWindow(Activity activity) {
        super();
        this.activity = activity;
        initView();
    }

    private void initView() {

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentView = LayoutInflater.from(activity).inflate(R.layout.notice_state_pop, null);
        final LinearLayout linStateBegin = (LinearLayout) contentView.findViewById(R.id.lin_notice_state_all);
        gridView = (LinearLayout) contentView.findViewById(R.id.gridview);
        final TextView tvStateBegin = (TextView) contentView.findViewById(R.id.tv_notice_state_all);
        final LinearLayout linStateAppy = (LinearLayout) contentView.findViewById(R.id.lin_notice_state_have);
        final TextView tvStateAppy = (TextView) contentView.findViewById(R.id.tv_notice_state_have);
        final LinearLayout linStateEnd = (LinearLayout) contentView.findViewById(R.id.lin_notice_state_no);
        final TextView tvStateEnd = (TextView) contentView.findViewById(R.id.tv_notice_state_no);

        // Each handler clears the two other flags and greys their text, then toggles its own row.
        // Example: with Appy selected, tapping this row sets mAppy false, highlights this row and
        // resets both other backgrounds; tapping it again greys it and leaves all three flags
        // false.
        linStateBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppy = false;
                mEnd = false;
                tvStateAppy.setTextColor(Core.getColor(R.color.F999));
                tvStateEnd.setTextColor(Core.getColor(R.color.F999));
                if (!mBegin) {
                    linStateBegin.setBackgroundResource(R.mipmap.notice_bg);
                    tvStateBegin.setTextColor(Core.getColor(R.color.ColorMain));
                    linStateAppy.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    linStateEnd.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    mBegin = true;
                } else {
                    // Only this row's background is reset here, since the other two were already
                    // plain while this row was the selected one.
                    linStateBegin.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    tvStateBegin.setTextColor(Core.getColor(R.color.F999));
                    mBegin = false;
                }
            }
        });


        // Same steps as the first handler, with this row as the one toggled.
        linStateAppy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBegin = false;
                mEnd = false;
                tvStateBegin.setTextColor(Core.getColor(R.color.F999));
                tvStateEnd.setTextColor(Core.getColor(R.color.F999));
                if (!mAppy) {
                    linStateAppy.setBackgroundResource(R.mipmap.notice_bg);
                    tvStateAppy.setTextColor(Core.getColor(R.color.ColorMain));
                    linStateBegin.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    linStateEnd.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    mAppy = true;
                } else {
                    linStateAppy.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    tvStateAppy.setTextColor(Core.getColor(R.color.F999));
                    mAppy = false;
                }
            }
        });


        // Same steps again for the third row.
        linStateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBegin = false;
                mAppy = false;
                tvStateAppy.setTextColor(Core.getColor(R.color.F999));
                tvStateBegin.setTextColor(Core.getColor(R.color.F999));
                if (!mEnd) {
                    linStateEnd.setBackgroundResource(R.mipmap.notice_bg);
                    tvStateEnd.setTextColor(Core.getColor(R.color.ColorMain));
                    linStateBegin.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    linStateAppy.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    mEnd = true;
                } else {
                    linStateEnd.setBackgroundResource(R.drawable.shape_btn_wrap_ccc);
                    tvStateEnd.setTextColor(Core.getColor(R.color.F999));
                    mEnd = false;
                }
            }
        });


        setContentView(contentView);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions; focus makes the back key reach it too.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.SelectPopupWindow);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            this.showAsDropDown(view);
            AnimationUtil.createAnimation(true, contentView, gridView, null);
        } else {
            // This path calls dismissPopup directly, so closing by a second call skips the closing
            // animation.
            this.dismissPopup();
        }

    }

    public void dismissPopup() {
        // Calls the superclass directly because dismiss below is overridden; routing the animation
        // callback through dismiss would start a new closing animation instead of removing the
        // window.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Outside touches and the back key reach this override, so they get the closing animation
        // too.
        AnimationUtil.createAnimation(false, contentView, gridView, new AnimationUtil.AnimInterface() {
            @Override
            public void animEnd() {
                dismissPopup();
            }
        });

    }

}
