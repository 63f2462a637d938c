/*
 * Displays the outcome of a payment from a result string passed in the launching intent, and lets
 * the user continue. startAction packs the raw result and a course type into extras. onCreate
 * inflates the layout, then initData parses the string into an AliPayResultBean, picks one of
 * three screen states from its resultStatus, and wires the single button. In the success and
 * pending states the button sends a local broadcast carrying the course type before finishing;
 * otherwise it only finishes.
 */
package com.cylavia.teacher.aliapi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.model.AliPayResultBean
import com.cylavia.teacher.R

/**
 * 功能描述： 支付完成响应宿主界面
 *
 */
class ALIPayEntryActivity : AppCompatActivity() {

    companion object {
        const val KEY_RAY_RESULT = "KEY_RAY_RESULT"
        const val KEY_COURSE_TYPE = "KEY_COURSE_TYPE"

        /**
         * Returns without launching when context is null; type defaults to 1 and is later echoed
         * back in the broadcast.
         */
        fun startAction(context: Context?, payResult: String, type: Int = 1) {
            val intent = Intent(context ?: return, ALIPayEntryActivity::class.java)
            // NEW_TASK lets this be started from a non-activity context, such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_RAY_RESULT, payResult)
            intent.putExtra(KEY_COURSE_TYPE, type)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        initData()
    }

    private fun initData() {
        // Falls back to 1, matching startAction's default, when the extra is absent.
        val courseType = intent.getIntExtra(KEY_COURSE_TYPE, 1)
        val payResult = intent.getStringExtra(KEY_RAY_RESULT)
        // With no result string, the layout stays as inflated and no click listener is set.
        payResult ?: return

        val aLIPayBean = AliPayResultBean(payResult)
        val resultStatus = aLIPayBean.resultStatus

        // Only the exact string "9000" shows the success image and "支付成功", and "8000" shows the
        // pending prompt; any other value, including null, falls through to the cancelled state.
        if (TextUtils.equals(resultStatus, "9000")) {
            findViewById<ImageView>(R.id.iv_pay_result).setImageResource(R.mipmap.success)
            findViewById<TextView>(R.id.tv_pay_result).text = "支付成功"
            findViewById<SuperTextView>(R.id.tv_view_order).setSolid(Core.getColor(R.color.ColorMain))
            findViewById<SuperTextView>(R.id.tv_view_order).setPressBgColor(Core.getColor(R.color.ColorMainTap))
            findViewById<SuperTextView>(R.id.tv_view_order).text = "查看订单"
            findViewById<SuperTextView>(R.id.tv_view_order).setOnClickListener {
                sendPaySuccessBroadcast(courseType)
                finish()
            }
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 支付结果待确认
            findViewById<ImageView>(R.id.iv_pay_result).setImageResource(R.mipmap.prompt)
            findViewById<TextView>(R.id.tv_pay_result).text = "支付结果待确认，请不要重复支付"
            findViewById<SuperTextView>(R.id.tv_view_order).setSolid(Core.getColor(R.color.ColorMain))
            findViewById<SuperTextView>(R.id.tv_view_order).setPressBgColor(Core.getColor(R.color.ColorMainTap))
            findViewById<SuperTextView>(R.id.tv_view_order).text = "查看订单"
            findViewById<SuperTextView>(R.id.tv_view_order).setOnClickListener {
                sendPaySuccessBroadcast(courseType)
                finish()
            }
        } else {
            // This branch uses yellow styling and a "返回" button that closes the screen without
            // broadcasting.
            findViewById<ImageView>(R.id.iv_pay_result).setImageResource(R.mipmap.error)
            findViewById<TextView>(R.id.tv_pay_result).text = "支付取消"
            findViewById<SuperTextView>(R.id.tv_view_order).setSolid(Core.getColor(R.color.Yellow))
            findViewById<SuperTextView>(R.id.tv_view_order).setPressBgColor(Core.getColor(R.color.YellowPlus))
            findViewById<SuperTextView>(R.id.tv_view_order).text = "返回"
            findViewById<SuperTextView>(R.id.tv_view_order).setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Receivers must register with LocalBroadcastManager for this action string; the course type
     * travels under KEY_COURSE_TYPE.
     */
    private fun sendPaySuccessBroadcast(cousrseType: Int) {
        val orderIntent = Intent()
        orderIntent.action = "INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER"
        orderIntent.putExtra(KEY_COURSE_TYPE, cousrseType)
        orderIntent.setPackage("com.cylavia.teacher")
        // A LocalBroadcastManager broadcast is delivered only to receivers inside this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(orderIntent)
    }
}
