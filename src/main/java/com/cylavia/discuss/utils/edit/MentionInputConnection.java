/*
 * Wraps an InputConnection so that a delete key pressed near a mention range, as found by the
 * AitEditText, removes the whole range in one step. The range list is read from the edit text
 * once, at construction. The edit text's selected flag carries state between key presses.
 */
package com.cylavia.discuss.utils.edit;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.List;

/**
 * Implements the wrapper to capture the delete operation and extract one word if need.
 */
public class MentionInputConnection extends InputConnectionWrapper {

    private final List<FormatRangBean> mRangeManager;

    private final AitEditText mEditText;

    public MentionInputConnection(InputConnection target, boolean mutable, AitEditText edit) {
        super(target, mutable);
        mEditText = edit;
        mRangeManager = mEditText.mRangeManager;
    }


    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only key-down deletes are intercepted. Key-up events, other keys, and the case of a null
        // range list go straight to the wrapped connection.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && mRangeManager != null) {
            int selectionStart = mEditText.getSelectionStart();
            int selectionEnd = mEditText.getSelectionEnd();
            RangBean autoSelectRange =
                    mEditText.getRangeOfClosestMentionString(selectionStart, selectionEnd);
            if (autoSelectRange != null) {
                // A delete at the range start, or one made while the flag is already set, clears
                // the flag and deletes normally.
                if (mEditText.isSelected()
                        || selectionStart == autoSelectRange.getFrom()) {
                    mEditText.setSelected(false);
                    return super.sendKeyEvent(event);
                } else {
                    mEditText.setSelected(true);
                    //在两端删除的时候会出现数组越界，所以增加此判断
                    if (autoSelectRange.getTo() > mEditText.getText().length() && mEditText.getText().length() > 0) {
                        autoSelectRange.setOffset(-1);
                    }
                    // Returning true consumes the key, so the wrapped connection does not also
                    // delete a character.
                    mEditText.getText().delete(autoSelectRange.getFrom(), autoSelectRange.getTo());
                    return true;
                }
            } else {
                mEditText.setSelected(false);
            }
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // A single-character backward delete becomes a down/up delete key pair, so the mention
        // handling above also applies to it. The up event is sent only if the down event returns
        // true.
        if (beforeLength == 1 && afterLength == 0) {
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        return super.deleteSurroundingText(beforeLength, afterLength);

    }
}
