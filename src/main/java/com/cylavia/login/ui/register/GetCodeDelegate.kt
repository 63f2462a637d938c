/*
 * Runs the verification-code step shared by registration, password reset and account cancellation.
 * The type, username and password come in through the bundle built by newInstance. The type picks
 * how many code boxes are drawn, which presenter call requests the code and which one submits it.
 * A code is requested once the presenter is ready and again on tapping the timer text, guarded by
 * mIsCountDown so only one request or countdown runs at a time. The presenter answers through the
 * public on… callbacks, which update the tip text, start the 60-second countdown or send a local
 * broadcast.
 */
package com.cylavia.login.ui.register

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.util.ArrayMap
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.ui.service.ServiceDelegate
import com.cylavia.login.utils.RsaUk

class GetCodeDelegate : SwipeBackMVPBaseDelegate<GetCodePresenter>() {

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_USERNAME = "KEY_USERNAME"
        const val KEY_PASSWORD = "KEY_PASSWORD"
        const val TYPE_REGISTER = 1
        const val TYPE_RESET_PASSWORD = 2
        const val TYPE_ZHUXIAO = 3

        fun newInstance(type: Int, username: String, password: String): GetCodeDelegate {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            args.putString(KEY_USERNAME, username)
            args.putString(KEY_PASSWORD, password)
            val fragment = GetCodeDelegate()
            fragment.arguments = args
            return fragment
        }
    }

    private var mCountDownTimer: CountDownTimer? = null
    /**
     * True from the moment a code request is sent until it fails or the countdown ends; while
     * true, sendCode does nothing.
     */
    private var mIsCountDown = false
    private var mEditTextCount = 6
    /**
     * Code boxes keyed by position 0 until mEditTextCount, so the text watcher can map each typed
     * character to its box.
     */
    private val mTextViewContainer = ArrayMap<Int, TextView>()
    private var mType = TYPE_REGISTER
    private var mUsername = ""
    private var mPassword = ""

    override fun setContentView(): Any = R.layout.delegate_get_code

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Without arguments mType becomes 0, which matches no TYPE_ constant. initView then treats
        // it like cancellation (4 boxes, cancel label and submit), while sendCode treats it like
        // reset and requests with "retrieve".
        mType = arguments?.getInt(KEY_TYPE, TYPE_REGISTER) ?: 0
        mUsername = arguments?.getString(KEY_USERNAME) ?: ""
        mPassword = arguments?.getString(KEY_PASSWORD) ?: ""

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
            pop()
        }
        mEditTextCount = when (mType) {
            TYPE_REGISTER -> 6
            TYPE_RESET_PASSWORD -> 6
            TYPE_ZHUXIAO -> 4
            else -> 4
        }

        // Must run after mEditTextCount is set, since its loop draws that many boxes.
        initInputCodeView()

        contentView.findViewById<TextView>(R.id.tv_time_tip)
            .setOnClickListener {
            sendCode()
        }

        contentView.findViewById<TextView>(R.id.tv_no_code_tip)
            .setOnClickListener {
                start(ServiceDelegate.newInstance())
            }

        contentView.findViewById<SuperTextView>(R.id.tv_register).text =
            when (mType) {
                TYPE_REGISTER -> "注册"
                TYPE_RESET_PASSWORD -> "重置密码"
                TYPE_ZHUXIAO ->"确认注销"
                else -> "确认注销"
            }

        contentView.findViewById<SuperTextView>(R.id.tv_register)
            .setOnClickListener {
                val code = contentView.findViewById<EditText>(R.id.et_input)
                    .text.toString().trim()
                if (code.isBlank()) {
                    ToastUtils.showToast("请输入验证码")
                    return@setOnClickListener
                }
                // The stored password is encrypted here, before the branch, for every type; only
                // the register and reset calls pass it on.
                val password = RsaUk.encrypt(mPassword, RsaUk.mStringRas)
                when (mType) {
                    TYPE_REGISTER -> {
                        presenter.register(mUsername, password, code)
                    }
                    TYPE_RESET_PASSWORD -> {
                        presenter.resetPassword(mUsername, password, code)
                    }
                    TYPE_ZHUXIAO -> {
                        // Cancellation sends the code with the saved user id instead of the
                        // username.
                        presenter.cancelAccount(code, SpUtils.readUserId())
                    }else -> {
                        presenter.cancelAccount(code, SpUtils.readUserId())
                    }

                }


            }

    }

    /**
     * Sets the flag before the request so repeated taps cannot send twice; onSendCodeFail,
     * onCancelAccountFail or the timer's onFinish clear it. Cancellation uses getCodeData with the
     * username, the other types use getCode with "register" for registration and "retrieve"
     * otherwise.
     */
    private fun sendCode() {
        if (!mIsCountDown) {
            mIsCountDown = true
            if(mType==TYPE_ZHUXIAO){
                presenter.getCodeData(mUsername)
            }else{
                presenter.getCode(mUsername, if (mType == TYPE_REGISTER) {
                    "register"
                } else {
                    "retrieve"
                })
            }

        }
    }

    private fun initInputCodeView() {
        val codeItemWidth = resources.getDimension(R.dimen.x90).toInt()
        val margin = resources.getDimension(R.dimen.x10).toInt()
        val textSize = resources.getDimension(R.dimen.x30)
        // One LayoutParams instance is shared by all boxes, so every box gets the same square size
        // and side margins.
        val layoutParams = LinearLayout.LayoutParams(codeItemWidth, codeItemWidth)
        layoutParams.setMargins(margin, 0, margin, 0)
        for (i in 0 until mEditTextCount) {
            val textView = TextView(context)
            textView.maxLines = 1
            textView.filters = arrayOf(InputFilter.LengthFilter(1))
            textView.layoutParams = layoutParams
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Core.getColor(R.color.TextPlus))
            textView.setBackgroundResource(R.drawable.input_code_item_bg)
            textView.isSelected = i == 0
            contentView.findViewById<LinearLayout>(R.id.ll_input_container).addView(textView)
            mTextViewContainer[i] = textView
        }
        // Mirror the hidden input's characters into the code boxes and mark the next box
        contentView.findViewById<EditText>(R.id.et_input).addTextChangedListener(object :
            TextChangeAdapter() {
            // Each box shows the character at its own index or stays empty, and the box at index
            // s.length is selected. With "12" typed, boxes 0 and 1 show 1 and 2 and box 2 is
            // selected; once the text reaches the box count no box is selected and extra
            // characters are not shown.
            override fun afterTextChanged(s: Editable) {
                mTextViewContainer.forEach {
                    if (it.key < s.length) {
                        it.value.text = s[it.key].toString()
                    } else {
                        it.value.text = ""
                    }
                    it.value.isSelected = it.key == s.length
                }
            }
        })
        contentView.findViewById<EditText>(R.id.et_input).requestFocus()
    }

    override fun setPresenter(): GetCodePresenter = GetCodePresenter(this)

    override fun initData(presenter: GetCodePresenter) {
        // The first code request goes out as soon as the presenter is attached, without any tap.
        sendCode()
    }

    fun onSendCodeSuccess() {
        contentView.findViewById<TextView>(R.id.tv_send_tip).text = "验证码己发送至 $mUsername"
        contentView.findViewById<TextView>(R.id.tv_send_tip)
            .setTextColor(Core.getColor(R.color.TextPlus))
        ToastUtils.showToast("验证码发送成功")
        // The countdown starts only after the request succeeds; mIsCountDown stays true until the
        // timer's onFinish.
        startCountTimeThread()
    }

    fun onSendCodeFail(msg: String) {
        contentView.findViewById<TextView>(R.id.tv_send_tip).text = msg
        contentView.findViewById<TextView>(R.id.tv_send_tip).setTextColor(Core.getColor(R.color.RedLite))
        ToastUtils.showToast(msg)
        // Clearing the flag lets the user tap the timer text to retry at once.
        mIsCountDown = false
    }

    fun onRegisterSuccess() {
        ToastUtils.showLongToast("注册成功")
        // Registration and password reset send the same action and key with mUsername as the
        // value; this screen is not popped here.
        sendLocalBroadcast("INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN",
            "KEY_LOGIN_UER_NAME", mUsername)
    }

    fun onRegisterFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onResetPasswordSuccess() {
        ToastUtils.showLongToast("密码重置成功")
        sendLocalBroadcast("INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN",
            "KEY_LOGIN_UER_NAME", mUsername)
    }

    fun onResetPasswordFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onCancelAccountFail(msg: String) {
        contentView.findViewById<TextView>(R.id.tv_send_tip).text = msg
        contentView.findViewById<TextView>(R.id.tv_send_tip).setTextColor(Core.getColor(R.color.RedLite))
        ToastUtils.showToast(msg)
        mIsCountDown = false
    }

    fun onCancelAccountSuccess() {
        ToastUtils.showLongToast("注销成功")
        // Stored preferences are cleared before the broadcast and pop, so the saved user id read
        // for the request is gone afterwards.
        SpUtils.clear()
        sendLocalBroadcast("INTENT_FILTER_CANCEL_ACCOUNT")
        pop()
    }




    private fun startCountTimeThread() {
        // Counts down 60 s in 1 s steps; onTick shows whole seconds left by integer division, so
        // 59,400 ms shows 59.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<TextView>(R.id.tv_time_tip).text = "已发送 ${millisUntilFinished / 1000} 秒"
                contentView.findViewById<TextView>(R.id.tv_time_tip).setTextColor(Core.getColor(R.color.TextLite))
            }

            override fun onFinish() {
                contentView.findViewById<TextView>(R.id.tv_time_tip).text = "重新发送"
                mIsCountDown = false
                contentView.findViewById<TextView>(R.id.tv_time_tip).setTextColor(Core.getColor(R.color.ColorMain))
            }
        }.start()
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from touching contentView after the screen is destroyed.
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

}
