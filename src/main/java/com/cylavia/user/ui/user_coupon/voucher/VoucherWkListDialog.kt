/*
 * Shows a bottom-sheet course picker for a coupon and reports the chosen course's id. nowIndex is
 * the single shared selection. It sets the isCheck flags when the view is built, is moved by item
 * taps, and is read by the go button. Callers should set nowIndex and register a listener before
 * the dialog builds its view.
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

class VoucherWkListDialog (context: Context,     var name:String,
                           var infos: List<UserCouponInfoBean.CoureseBean>): CustomBaseDialog(context) {
    /**
     * Receives the chosen id. While it is null, the go button only dismisses the dialog.
     */
    private var mOnTvGoClickListener: OnTvGoClickListener? = null
    /**
     * Index into infos of the selected course. It defaults to 0, so the first course starts
     * selected.
     */
    var nowIndex=0
    override fun setDialogView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_voucher_wk,null)
        var index=0
        // Marks only the item at nowIndex as checked. This writes to the beans passed in by the
        // caller.
        infos.forEach {
            it.isCheck= index == nowIndex
            index++
        }
        view.findViewById<RecyclerView>(R.id.recy_wk).layoutManager = LinearLayoutManager(context)
        view.findViewById<TextView>(R.id.tv_name).text=name

        val adapter = VoucherWkAdapter()
        view.findViewById<RecyclerView>(R.id.recy_wk).adapter=adapter
        adapter.setList(infos)
        // A tap moves nowIndex to the tapped position, re-marks the flags, and resubmits the list
        // so the highlight redraws.
        adapter.setOnItemClickListener{_,_,indx->
            nowIndex=indx
            var ind=0
            infos.forEach {
                it.isCheck= ind == indx
                ind++
            }
            adapter.setList(infos)
        }

        // Dismisses the dialog, then reads the id at nowIndex. nowIndex must be a valid index into
        // infos, or the lookup throws.
        view.findViewById<TextView>(R.id.tv_go).setOnClickListener {
            dismiss()
            val wkId=infos[nowIndex].id
            mOnTvGoClickListener?.onTvGoClick(wkId)


        }




        return view
    }

    override fun initWindow(windowManager: WindowManager?, window: Window?) {
        window!!.setGravity(Gravity.BOTTOM)
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }
    override fun setDialogCancelable(): Boolean {
        return true
    }

    interface OnTvGoClickListener {
        /**
         * TextView点击事件触发后的回调方法
         */
        fun onTvGoClick(wkId:Int)
    }

    /**
     * Stores the go-button listener. A later call replaces the earlier one.
     */
    fun setOnSeeOnlineClickListener(onTvGoClickListener: OnTvGoClickListener) {
        mOnTvGoClickListener = onTvGoClickListener
    }
}
