/*
 * setData builds one row per option and fills three parallel lists indexed like the rows: the
 * option beans, their letter views and their checked flags. Taps go through onOptionClick, which
 * updates the flags, repaints through showState and reports the picked beans. setCheck sets the
 * flags from answer names without reporting. Every method reads the lists by row index, so the
 * three lists must change together, as setData does.
 */
package com.cylavia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavia.core.app.Core;
import com.cylavia.core.richtext.RichText;
import com.cylavia.model.PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean;
import com.cylavia.practice.R;
import com.cylavia.utils.TestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a choice question, one row each: its letter in a circle and its content. A tap
 * picks the option (single choice) or toggles it (multiple choice) and reports the picked options
 * in list order.
 */
public class TestChoiceOptionView extends LinearLayout {
    private final List<SmallQuestionOptionListBean> mOptions = new ArrayList<>();
    private final List<TextView> mLetters = new ArrayList<>();
    /**
     * Holds one flag per option, in the same order as mOptions and mLetters.
     */
    private final List<Boolean> mChecked = new ArrayList<>();
    private boolean mIsOptionSingle;
    private OnCheckChangeListener mOnCheckChangeListener;

    public TestChoiceOptionView(Context context) {
        this(context, null);
    }

    public TestChoiceOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(boolean isOptionSingle, List<SmallQuestionOptionListBean> options) {
        mIsOptionSingle = isOptionSingle;
        mOptions.clear();
        mLetters.clear();
        mChecked.clear();
        removeAllViews();
        // With null options the view stays empty, though the single or multiple mode is still
        // recorded.
        if (options == null) return;
        int padding = (int) Core.getDimen(R.dimen.x20);
        int size = (int) Core.getDimen(R.dimen.x56);
        for (SmallQuestionOptionListBean option : options) {
            // The index is taken before the option is added, so it equals the row's position, and
            // each click lambda keeps its own value.
            final int index = mOptions.size();
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView letter = new TextView(getContext());
            letter.setGravity(Gravity.CENTER);
            letter.setText(option.smallOptionName);
            // The letter is a size × size square, and the content takes the rest of the row
            // through its weight.
            row.addView(letter, new LayoutParams(size, size));
            RichText content = new RichText(getContext());
            content.setPadding(padding, 0, 0, 0);
            row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TestUtils.INSTANCE.convertExamRichText(content, option.smallOptionContent);
            row.setOnClickListener(v -> onOptionClick(index));
            addView(row);
            mOptions.add(option);
            mLetters.add(letter);
            mChecked.add(false);
            // This call comes only after all three lists have the new entry, because showState
            // reads them by index.
            showState(index);
        }
    }

    public boolean getIsOptionSingle() {
        return mIsOptionSingle;
    }

    /** Marks the options whose names are in answers, without reporting a change. */
    public void setCheck(List<String> answers) {
        for (int i = 0; i < mOptions.size(); i++) {
            // Matching is by option name: names not among the options are ignored, and every
            // option absent from answers is unchecked.
            mChecked.set(i, answers.contains(mOptions.get(i).smallOptionName));
            showState(i);
        }
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    private void onOptionClick(int index) {
        if (mIsOptionSingle) {
            for (int i = 0; i < mChecked.size(); i++) {
                // Single choice checks exactly the tapped option. Tapping the checked option again
                // keeps it checked and still reports.
                mChecked.set(i, i == index);
                showState(i);
            }
        } else {
            // Multiple choice toggles just the tapped option, so the reported list can be empty
            // after the last one is toggled off.
            mChecked.set(index, !mChecked.get(index));
            showState(index);
        }
        if (mOnCheckChangeListener != null) {
            ArrayList<SmallQuestionOptionListBean> selected = new ArrayList<>();
            for (int i = 0; i < mOptions.size(); i++) {
                // The list is built fresh in option order, not tap order: tapping C and then A
                // among A, B and C reports A, C.
                if (mChecked.get(i)) selected.add(mOptions.get(i));
            }
            mOnCheckChangeListener.onCheckChange(selected);
        }
    }

    private void showState(int index) {
        boolean checked = mChecked.get(index);
        TextView letter = mLetters.get(index);
        letter.setSelected(checked);
        letter.setBackgroundResource(checked ? R.drawable.shape_answer_sheet_item_done : R.drawable.shape_answer_sheet_item_undo);
        letter.setTextColor(Core.getColor(checked ? R.color.White : R.color.TextLite));
    }

    public interface OnCheckChangeListener {
        void onCheckChange(ArrayList<SmallQuestionOptionListBean> selectedOption);
    }
}
