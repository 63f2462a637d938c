/*
 * Shows a modal loading dialog with a caption under an image that spins with a loaded animation.
 * The secondary constructors pick the loading theme and a default or given caption. The init block
 * then fills the layout, starts the animation, and centres and dims the window, so the dialog is
 * ready as soon as it is built.
 */
package com.cylavia.core.ui.loader

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.R

class CustomDialog protected constructor(context: Context, theme: Int, string: String) : Dialog(context, theme) {

    var tvLoadingTx: TextView
    var ivLoading: ImageView

    constructor(context: Context) : this(context, R.style.loading_dialog, "玩命加载中...")
    constructor(context: Context, string: String) : this(context, R.style.loading_dialog, string)

    init {
        // Neither back nor an outside tap closes it, so whoever shows it must call dismiss.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.dialog_loading)
        tvLoadingTx = findViewById<TextView>(R.id.tv_loading_tx)
        tvLoadingTx.text = string
        ivLoading = findViewById<ImageView>(R.id.iv_loading)
        // 加载动画
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)
        // 使用ImageView显示动画
        ivLoading.startAnimation(hyperspaceJumpAnimation)
        window!!.attributes.gravity = Gravity.CENTER// 设置窗口居中
        window!!.attributes.dimAmount = 0.5f// 设置背景色黑暗度。
    }

    override fun dismiss() {
        super.dismiss()
    }
}
