package com.cylavia.player.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A container that, while told to, keeps touches from its children (the slides), so that they go
 * to the views around it (the player's controls).
 */
class FrameLayoutFocus @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var mIntercept = false

    fun shouldInterceptTouchEvent(intercept: Boolean) {
        mIntercept = intercept
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = mIntercept || super.onInterceptTouchEvent(ev)
}
