package com.cylavia.ui.practice_root.parcticesearch;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Drops typed or pasted text that holds an emoji (a surrogate pair or an "other symbol"), with a
 * hint, as the search history check does.
 */
public class EmojiFilter implements InputFilter {
    private final Context mContext;

    public EmojiFilter(Context context) {
        mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
        }
        return null;
    }
}
