/*
 * Switches the confirm view's background between two drawables after every edit, depending on
 * whether the watched field holds any text.
 */
package com.cylavia.discuss.ui.discuss_root

import android.text.Editable
import android.text.TextUtils
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.cylavia.discuss.R
import com.cylavia.discuss.utils.TextAdapter

class ClaimTextWatcher(
        private val dialogEtContent: AppCompatEditText,
        private val sureView: TextView
): TextAdapter() {
    override fun afterTextChanged(s: Editable?) {
        // Reads the field itself rather than the passed Editable; any non-empty text selects
        // ic_blue_cricle and empty text selects ic_blue_cri_1.
        if (!TextUtils.isEmpty(dialogEtContent.text.toString())) {
            sureView.setBackgroundResource( R.drawable.ic_blue_cricle)
        } else {
            sureView.setBackgroundResource( R.drawable.ic_blue_cri_1)
        }
    }
}
