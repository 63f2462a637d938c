/*
 * Supplies the view delegate for the SDK's custom auth page and forwards taps on its iv_back icon
 * to whichever listener was registered.
 */
package com.cylavia.login.ui.login

import android.view.View
import android.widget.ImageView
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.cylavia.login.R

class UMAuthRegisterDelegate : UMAbstractPnsViewDelegate() {
    override fun onViewCreated(view: View) {

        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // A tap does nothing when no listener has been set.
            if (mOnBackClickListener != null) {
                mOnBackClickListener!!.onBackClick()
            }
        }
    }

    interface OnBackClickListener {
        fun onBackClick()
    }

    fun setOnBackClickListener(onBackClickListener: OnBackClickListener) {
        mOnBackClickListener = onBackClickListener
    }

    private var mOnBackClickListener: OnBackClickListener? = null
}
