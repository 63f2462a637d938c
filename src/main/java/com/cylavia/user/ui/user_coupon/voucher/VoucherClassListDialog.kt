/*
 * Shows a bottom-anchored, full-width dialog that lists the names of a coupon's classes under a
 * title. setDialogView inflates the layout shared with the course picker, fills the list through
 * VoucherClsssAdapter, and hides the go button, so the list is view-only.
 */
package com.cylavia.user.ui.user_coupon.voucher

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.ui.CustomBaseDialog
import com.cylavia.user.R
import com.cylavia.user.model.UserCouponInfoBean

class VoucherClassListDialog (context: Context,     var name:String,
                             var infos: List<UserCouponInfoBean.ClassListBean>):
    CustomBaseDialog(context) {
    override fun setDialogView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_voucher_wk,null)
        view.findViewById<RecyclerView>(R.id.recy_wk).layoutManager = LinearLayoutManager(context)
        view.findViewById<TextView>(R.id.tv_name).text=name

        val adapter = VoucherClsssAdapter()
        view.findViewById<RecyclerView>(R.id.recy_wk).adapter=adapter
        adapter.setList(infos)
            // The shared layout's go button is hidden because this dialog offers no selection to
            // confirm.
            view.findViewById<TextView>(R.id.tv_go).visibility=View.GONE


        return view
    }

    /**
     * This relies on the base dialog passing a non-null window; the !! throws otherwise. The
     * window is pinned to the bottom, full width, and as tall as its content.
     */
    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }

    /**
     * Returning true makes the base dialog cancelable.
     */
    override fun setDialogCancelable(): Boolean {
        return true
    }
}
