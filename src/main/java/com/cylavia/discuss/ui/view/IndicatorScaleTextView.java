/*
 * Adds a scale to the base class's colour blend. While a page is swiped, the navigator calls
 * onEnter and onLeave with a percent. onSelected and onDeselected then settle the title at
 * MAX_SCALE or MIN_SCALE.
 */
package com.cylavia.discuss.ui.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A tab title that, besides blending its colour, grows to 1.2 times its size as its page is
 * entered and shrinks back as it is left.
 */
public class IndicatorScaleTextView extends ColorTransitionPagerTitleView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 1.2f;

    public IndicatorScaleTextView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        scale(MAX_SCALE);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        scale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // The scale is linear between the limits: an enterPercent of 0.5 gives 1 + 0.2 × 0.5 =
        // 1.1.
        scale(MIN_SCALE + (MAX_SCALE - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: a leavePercent of 0.25 gives 1.2 - 0.2 × 0.25 = 1.15.
        scale(MAX_SCALE + (MIN_SCALE - MAX_SCALE) * leavePercent);
    }

    /**
     * Both axes take the same factor, so the text keeps its proportions.
     */
    private void scale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
