/*
 * Hosts a swappable video view inside a container from its inflated layout, plus a close button
 * whose taps go to mOnBtnClickListener. The layout is inflated in init, so the content setter can
 * find the container.
 */
package com.cylavia.player.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.cylavia.player.R

class LivePlayVideoView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {
    var mOnBtnClickListener: OnBtnClickListener? = null
    /**
     * A new view replaces the previous one in the container at match-parent size, and null only
     * removes it. The initial null goes straight to the backing field, so the setter never runs
     * before inflation.
     */
    var mContentView: View? = null
        set(value) {
            if (field != null) {
                findViewById<FrameLayout>(R.id.fl_video_container).removeView(field)
            }
            field = if (value != null) {
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                value.layoutParams = layoutParams
                findViewById<FrameLayout>(R.id.fl_video_container).addView(value)
                value
            } else {
                null
            }
        }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_live_play_video, this, true)

        findViewById<ImageView>(R.id.iv_close_video).setOnClickListener {
            mOnBtnClickListener?.onCloseClick()
        }
    }

    interface OnBtnClickListener {
        fun onCloseClick()
    }
}
