/*
 * Shows the tracking history for one bill code. newInstance puts the code into the arguments,
 * initData hands it to LogisticsPresenter, and the presenter calls back into onGetLogisticsSuccess
 * or onGetLogisticsFail. On success the header shows the code and the first entry's scan type. The
 * whole list then goes to a fresh LogisticsAdapter in the RecyclerView, which initView has already
 * given a vertical LinearLayoutManager.
 */
package com.cylavia.login.ui.logistics

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.LogisticsBean
import com.cylavia.login.ui.logistics.adapter.LogisticsAdapter

/**
 *@描述：物流信息界面
 */
class LogisticsDelegate : SwipeBackMVPBaseDelegate<LogisticsPresenter>() {

    companion object {
        /**
         * 物流单号
         */
        const val KEY_LOGISTICS_CODE = "KEY_LOGISTICS_CODE"

        fun newInstance(logisticsCode: String): LogisticsDelegate {
            return LogisticsDelegate().run {
                // The code travels in the arguments Bundle, so initData can read it back under
                // KEY_LOGISTICS_CODE.
                arguments = Bundle().apply {
                    putString(KEY_LOGISTICS_CODE, logisticsCode)
                }
                this
            }
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_logistics
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).run {
            setOnBackClickListener {
                pop()
            }
        }
        contentView.findViewById<RecyclerView>(R.id.rv_logistics).apply {
            layoutManager = LinearLayoutManager(this@LogisticsDelegate.context)
        }
    }

    override fun setPresenter(): LogisticsPresenter {
        return LogisticsPresenter(this)
    }

    override fun initData(presenter: LogisticsPresenter) {
        // If there are no arguments or no stored code, nothing is requested and the page stays
        // empty.
        arguments?.getString(KEY_LOGISTICS_CODE)?.let {
            presenter.getLogisticsData(it)
        }
    }

    fun onGetLogisticsSuccess(logisticsCode: String, result: List<LogisticsBean>) {
        //设置物流状态
        if (result.isEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_logistics_status).text = "暂无物流"
        } else {
            // Index 0 is read only for a non-empty list, and LogisticsAdapter styles this same
            // entry as the first row.
            contentView.findViewById<TextView>(R.id.tv_logistics_status).text = result[0].scanType
        }
        contentView.findViewById<TextView>(R.id.tv_logistics_code).text = logisticsCode
        // A new adapter is built on each success, so a repeated call replaces the list instead of
        // appending to it.
        val logisticsAdapter = LogisticsAdapter()
        logisticsAdapter.setNewData(result.toMutableList())
        contentView.findViewById<RecyclerView>(R.id.rv_logistics).apply {
            adapter = logisticsAdapter
        }
    }

    fun onGetLogisticsFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
