package com.cylavia.core.adapter;

import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on change callbacks, so subclasses only implement
 * afterTextChanged.
 */
public abstract class TextChangeAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
