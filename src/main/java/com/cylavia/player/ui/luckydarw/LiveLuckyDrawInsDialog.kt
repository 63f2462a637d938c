/*
 * Prize-claim dialog whose behavior depends on isvir. When it is true, the confirm button just
 * closes the dialog. When it is false, an address section is shown, and the confirm button only
 * reports success after an address has been set. Choosing an address opens
 * AdressManagerDialogActivity. The chosen address comes back as an EventBus AdressMessageEvent,
 * which onEvent displays and records in setaddress. The dialog registers with EventBus at the end
 * of initWindow and unregisters in dismiss.
 */
package com.cylavia.player.ui.luckydarw

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.model.AdressMessageEvent
import com.cylavia.player.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveLuckyDrawInsDialog(
    context: Context,
    var isvir: Boolean,
    var fragmentManager: FragmentManager
) : CustomBaseDialog(context) {

    /**
     * Set to true only by onEvent; it decides which toast the submit button shows when isvir is
     * false.
     */
    var setaddress = false
    override fun initWindow(windowManager: WindowManager, window: Window) {
        window.setGravity(Gravity.CENTER)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<Button>(R.id.button_go).setOnClickListener {
            if (isvir)
                this@LiveLuckyDrawInsDialog.dismiss()
        }
        if (isvir==false){
            findViewById<FrameLayout>(R.id.frame_1).visibility=View.VISIBLE
            findViewById<Button>(R.id.button_go).text="确认提交"

            findViewById<TextView>(R.id.tv_setaddress).setOnClickListener{
                //选择收货地址
                val intent = Intent(context, AdressManagerDialogActivity::class.java)
                context.startActivity(intent)
            }
            // This replaces the listener set above, so when isvir is false the button never closes
            // the dialog.
            findViewById<Button>(R.id.button_go).setOnClickListener {
                if (!setaddress)
                    ToastUtils.showToast("请先填写收货地址！")
                else{
                    ToastUtils.showToast("提交成功！")
                }

            }
        }
        // These defaults apply in both modes. The address details stay hidden and only the prompt
        // to set an address shows until an event arrives.
        findViewById<LinearLayout>(R.id.lin_1).visibility=View.GONE
        findViewById<TextView>(R.id.tv_setaddress).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_phone).visibility=View.GONE
        findViewById<TextView>(R.id.tv_con).visibility=View.GONE
        findViewById<TextView>(R.id.tv_rechoose).setOnClickListener {
            //重新选择收货地址
            val intent = Intent(context, AdressManagerDialogActivity::class.java)
            context.startActivity(intent)
        }
        EventBus.getDefault().register(this)
    }

    override fun setDialogView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_video_luckydraw_ins, null)
    }

    /**
     * 外部点击取消
     *
     * @return　是否外部点击取消
     */
    override fun setDialogCancelable(): Boolean {
        return true
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().unregister(this)
    }
    /**
     * MAIN thread mode lets this handler change views directly, even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdressMessageEvent) {
        findViewById<LinearLayout>(R.id.lin_1).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_setaddress).visibility=View.GONE
        findViewById<TextView>(R.id.tv_phone).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_con).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_phone).text=(event.message.receiver+" ("+event.message.mobile+")")
        // Province, city and street are joined into one string with no separator.
        val s=event.message.provinceStr+event.message.cityStr+event.message.address
        findViewById<TextView>(R.id.tv_con).text=s
        setaddress = true
    }
}
