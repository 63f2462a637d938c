package com.cylavia.discuss.utils.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The post editor: keeps the ranges of the inserted #topics# (mRangeManager), and through
 * MentionInputConnection deletes such a range as a whole.
 */
public class AitEditText extends AppCompatEditText {

    public final List<FormatRangBean> mRangeManager = new ArrayList<>();

    public AitEditText(Context context) {
        super(context);
    }

    public AitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        return target == null ? null : new MentionInputConnection(target, true, this);
    }

    /**
     * The range that the selection touches: the one holding its start or its end, or ending at
     * the caret. Null when there is none.
     */
    public RangBean getRangeOfClosestMentionString(int selStart, int selEnd) {
        for (RangBean range : mRangeManager) {
            if (range.contains(selStart) || range.contains(selEnd)
                    || (selStart == selEnd && range.getTo() == selStart)) {
                return range;
            }
        }
        return null;
    }
}
