/*
 * Bottom navigation bar that inflates a radio group of five buttons plus a new-message badge into
 * itself. On the first pre-draw pass with a positive height, it sizes each button's top icon from
 * the bar's measured height. Checked changes go to one listener. A tap on the discuss button that
 * leaves the selection unchanged is reported separately as a repeat click. The flag
 * mIsOnBottomBarCheckedChangeInvoke, set in the checked-change handler and cleared in the discuss
 * click handler and in setCheck, tells a real switch apart from a repeat tap.
 */
package com.cylavia.teacher.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavia.teacher.R;

/**
 * 底部按钮栏
 */
public class BottomRadioGroupBar extends FrameLayout {

    /**
     * Last checked id seen by the group listener. It starts at -1, which RadioGroup also uses for
     * "none", so the first real check always counts as a change.
     */
    private int mCheckId = -1;

    private TextView mTvNewMessageCount;
    private RadioGroup mRadioGroup;
    private RadioButton mRbPractice;
    private RadioButton mRbCourse;
    private RadioButton mRbDiscuss;
    private RadioButton mRbNotice;
    private RadioButton mRbUser;

    private OnBottomBarCheckedChangeListener mOnBottomBarCheckedChangeListener;
    /**
     * True between a checked change that was reported and the next discuss click or setCheck call.
     */
    private boolean mIsOnBottomBarCheckedChangeInvoke;
    /**
     * Icon height in pixels, set in onPreDraw to 35% of the bar's measured height.
     */
    private int mIconSize;

    public BottomRadioGroupBar(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BottomRadioGroupBar(Context context) {
        this(context, null);
    }

    public BottomRadioGroupBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_radio_group_bar, this,
                        true);
        mRadioGroup = view.findViewById(R.id.rg_home_bottom_bar);
        mTvNewMessageCount = view.findViewById(R.id.tv_new_message_count);
        mRbPractice = view.findViewById(R.id.rb_practice);
        mRbCourse = view.findViewById(R.id.rb_course);
        mRbDiscuss = view.findViewById(R.id.rb_discuss);
        mRbNotice = view.findViewById(R.id.rb_notice);
        mRbUser = view.findViewById(R.id.rb_user);

        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Example: a measured height of 140 gives 49. Before layout the height is
                        // 0, so the listener stays registered until a later pass yields a positive
                        // size.
                        mIconSize = (int) (getMeasuredHeight() * 0.35);
                        if (mIconSize > 0) {
                            getViewTreeObserver().removeOnPreDrawListener(this);
                            setBottomBarIcon();
                        }
                        // Returning true lets the current frame draw, whether or not the icons
                        // were set.
                        return true;
                    }
                });


        // CompoundButton.performClick toggles the button before calling the click listener, so on
        // a switch to discuss the group listener has already set the flag and this branch only
        // clears it. If discuss was already checked, the flag is false and the tap is reported as
        // a repeat.
        mRbDiscuss.setOnClickListener(v -> {
            if (mOnBottomBarCheckedChangeListener != null && !mIsOnBottomBarCheckedChangeInvoke) {
                mOnBottomBarCheckedChangeListener.onBottomBarDiscussClickRepeat(mRadioGroup,
                        mCheckId);
            } else {
                mIsOnBottomBarCheckedChangeInvoke = false;
            }
        });
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Only a different id is reported, and the flag is raised only when a listener exists.
            // mCheckId is updated either way, so later comparisons use the real current selection.
            if (mOnBottomBarCheckedChangeListener != null && mCheckId != checkedId) {
                mIsOnBottomBarCheckedChangeInvoke = true;
                mOnBottomBarCheckedChangeListener.onBottomBarCheckedChange(group, checkedId);
            }
            mCheckId = checkedId;
        });
    }

    /**
     * setCompoundDrawables uses each drawable's bounds, so each one is sized first. Most icons are
     * 0.8 × size wide and size tall; with size 49 that gives 39 × 49. The discuss icon swaps these
     * to 49 × 39.
     */
    private void setBottomBarIcon() {

        // 首页练
        Drawable keLianDrawable = getResources().getDrawable(R.drawable.bottom_btn_practice_bg);
        keLianDrawable.setBounds(0, 0, (int) (mIconSize * 0.8), mIconSize);
        mRbPractice.setCompoundDrawables(null, keLianDrawable, null, null);


        // 首页课程
        Drawable kechengDrawable = getResources().getDrawable(R.drawable.bottom_btn_course_bg);
        kechengDrawable.setBounds(0, 0, (int) (mIconSize * 0.8), mIconSize);
        mRbCourse.setCompoundDrawables(null, kechengDrawable, null, null);


        // 首页
        Drawable discussDrawable = getResources().getDrawable(R.drawable.bottom_btn_discuss_bg);
        discussDrawable.setBounds(0, 0, mIconSize, (int) (mIconSize * 0.8));
        mRbDiscuss.setCompoundDrawables(null, discussDrawable, null, null);

        Drawable noticeDrawable = getResources().getDrawable(R.drawable.bottom_btn_notice_bg);
        noticeDrawable.setBounds(0, 0, (int) (mIconSize * 0.8), mIconSize);
        mRbNotice.setCompoundDrawables(null, noticeDrawable, null, null);

        // 首页个人
        Drawable meDrawable = getResources().getDrawable(R.drawable.bottom_btn_user_bg);
        meDrawable.setBounds(0, 0, (int) (mIconSize * 0.8), mIconSize);
        mRbUser.setCompoundDrawables(null, meDrawable, null, null);
    }

    public interface OnBottomBarCheckedChangeListener {
        void onBottomBarCheckedChange(RadioGroup radioGroup, int checkId);

        void onBottomBarDiscussClickRepeat(RadioGroup radioGroup, int checkId);
    }

    public void setOnBottomBarCheckedChangeListener(OnBottomBarCheckedChangeListener l) {
        this.mOnBottomBarCheckedChangeListener = l;
    }

    /**
     * A programmatic check can raise the flag through the group listener. Clearing it afterwards
     * keeps the next tap on an already checked discuss button from being swallowed instead of
     * reported as a repeat.
     */
    public void setCheck(int id) {
        mRadioGroup.check(id);
        mIsOnBottomBarCheckedChangeInvoke = false;
    }

    /**
     * Only the badge's visibility depends on count: zero or negative hides it, and any positive
     * value shows it.
     */
    public void setNewMessageCount(int count) {
        if (count <= 0) {
            mTvNewMessageCount.setVisibility(GONE);
        } else {
            mTvNewMessageCount.setVisibility(VISIBLE);
        }
    }
}
