/*
 * Shows one student's offline-course order and lets the user go on to pay. initView sets up the
 * payment-record list, and initData reads the ids from the arguments, attaches the adapter and
 * asks the presenter for the order. The presenter then calls either
 * onGetOfflineCourseOrderDetailSuccess or onGetOfflineCourseOrderDetailFail on this delegate. The
 * success path fills shared fields and then takes one of two layouts: the written-exam layout when
 * classInfo.type is 1, or the interview layout driven by verification. That layout decides whether
 * the pay button and the record list appear. The scroll content is made visible only as the last
 * step of a complete fill.
 */
package com.cylavia.course.ui.offline_course_order_detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseOrderDetailBean
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderPayDelegate
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate
import com.cylavia.course.ui.offline_course_order_detail.adapter.OfflineCoursePayRecordAdapter

class OfflineCourseOrderDetailDelegate : SwipeBackMVPBaseDelegate<OfflineCourseOrderDetailPresenter>() {
    /**
     * Student id read from the arguments. It is sent with the detail request and passed on to the
     * confirm-pay screen. It is 0 when no id was supplied.
     */
    private var mStudentId = 0
    /**
     * Passed through unchanged to the confirm-pay screen and not used otherwise; it is 0 by
     * default.
     */
    private var mRecommendId = 0
    /**
     * Created in initData before the request is sent, so the success callback can always call
     * setNewData on it.
     */
    private lateinit var mTradeRecordAdapter: OfflineCoursePayRecordAdapter

    override fun setContentView(): Any? {
        return R.layout.delegate_offline_course_order_detail
    }

    /**
     * The presenter keeps this delegate so it can call the success and fail callbacks on it.
     */
    override fun setPresenter(): OfflineCourseOrderDetailPresenter? {
        return OfflineCourseOrderDetailPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The title bar's back action pops this screen.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnBackClickListener(CustomPageTitleLayout.OnBackClickListener { pop() })
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record).itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record).requestFocus()
        // The list is vertical; the adapter is attached later in initData.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record)
                .layoutManager = LinearLayoutManager(context)
    }

    /**
     * The order matters: the ids are read and the adapter attached before the request goes out,
     * because the callback depends on both.
     */
    override fun initData(presenter: OfflineCourseOrderDetailPresenter) {
        // A missing arguments bundle gives 0, the same value getInt returns for a missing key.
        mStudentId = arguments?.getInt(KEY_OFFLINE_COURSE_STUDENT_ID) ?: 0
        mRecommendId = arguments?.getInt(KEY_RECOMMEND_ID) ?: 0
        mTradeRecordAdapter = OfflineCoursePayRecordAdapter()
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_pay_record)
                .adapter = mTradeRecordAdapter
        // The user id comes from local storage and the student id from the arguments.
        presenter.getOfflineCourseOrderDetailData(SpUtils.readUserId(), mStudentId)
    }

    /**
     * 获取订单信息成功回调.
     */
    fun onGetOfflineCourseOrderDetailSuccess(data: OfflineCourseOrderDetailBean) {
        // If classInfo or classStudent is null, the method returns before touching any view, so
        // the content is never made visible.
        if (data.classInfo == null) {
            return
        }
        if (data.classStudent == null) {
            return
        }
        // A packageId of 0 hides the arrow and sets no click handler. Any other id makes the name
        // row open that package's course detail.
        if (data.classStudent.packageId == 0) {
            contentView.findViewById<ImageView>(R.id.iv_jump_to_package_arrow).visibility = View.GONE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_jump_to_package_arrow).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_offline_course_name_container)
                    .setOnClickListener {
                        start(OfflineCourseDetailDelegate.newInstance(data.classStudent.packageId))
                    }
        }
        val status = data.classStudent.status
        contentView.findViewById<TextView>(R.id.tv_real_name).text = data.classStudent.name
        contentView.findViewById<TextView>(R.id.tv_phone).text = data.classStudent.phone
        // The amount paid is formatted and prefixed with a yuan sign. The total and the earnest
        // below use the same pattern.
        contentView.findViewById<TextView>(R.id.tv_paid_count).text =
                "¥" + NumberUtils.formatPrice(data.classStudent.paidIn)
        contentView.findViewById<TextView>(R.id.tv_user_address).text = data.classStudent.postAddress
        val className: String? = data.classStudent.className
        val packageName: String? = data.classStudent.packageName
        // With package "A" and class "B", the name reads "A（B）". A blank package name shows only
        // the class name.
        if (packageName.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_offline_course_name).text = className
        } else {
            contentView.findViewById<TextView>(R.id.tv_offline_course_name).text =
                    packageName + "（" + className + "）"
        }
        // Read once here. The pay click handlers below check it when tapped and stop with a toast
        // if it is true.
        val isClassFull = data.classStudent.ifFull == 1

        // A type of 1 takes the written-exam layout. Every other value, including unexpected ones,
        // falls to the interview layout.
        if (data.classInfo.type == 1) {
            // 笔试
            contentView.findViewById<SuperTextView>(R.id.tv_offline_course_type).text = "笔"
            contentView.findViewById<SuperTextView>(R.id.tv_offline_course_type).setSolid(Core.getColor(R.color.BluePlus))
            // 隐藏面试信息
            contentView.findViewById<CardView>(R.id.cv_interview_info_extra).visibility = View.GONE
            // 显示笔试信息
            contentView.findViewById<CardView>(R.id.cv_write_location_container).visibility = View.VISIBLE

            // 笔试地址
            if (data.classLocation.isNullOrBlank() || data.classLocation.contains("null")) {
                // A blank location, or one that contains the text "null", shows the placeholder
                // instead.
                contentView.findViewById<TextView>(R.id.tv_write_location).text = "暂无地址"
            } else {
                contentView.findViewById<TextView>(R.id.tv_write_location).text = data.classLocation
            }

            // 缴费记录
            if (data.tradeRecordList.isEmpty()) {
                // An empty record list hides the whole section. Otherwise the adapter's data is
                // replaced with this list.
                contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.GONE
            } else {
                contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.VISIBLE
                mTradeRecordAdapter.setNewData(data.tradeRecordList)
            }

            // 是否显示立即交费
            when (status) {
                // Statuses 2, 3, 4 and 6 hide the pay button. Every other status shows it and sets
                // its click handler.
                2 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                3 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                4 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                6 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                else -> {
                    // 立即交费
                    contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.VISIBLE
                    // The handler reads data from this response. A later call would replace it
                    // only when that call also reaches this branch.
                    contentView.findViewById<SuperTextView>(R.id.tv_confirm_pay).setOnClickListener {
                        if (isClassFull) {
                            ToastUtils.showToast("岗位人数已满")
                            return@setOnClickListener
                        }
                        // Opens confirm-pay with the student id, the value 1 (the interview path
                        // passes 2), whether status equals 7, and the recommend id.
                        start(OfflineCourseConfirmOrderPayDelegate.newInstance(mStudentId, 1,
                                data.classStudent.status == 7, mRecommendId))
                    }
                }
            }

        } else {
            // 面试
            contentView.findViewById<SuperTextView>(R.id.tv_offline_course_type).text = "面"
            contentView.findViewById<SuperTextView>(R.id.tv_offline_course_type).setSolid(Core.getColor(R.color.RedLite))
            // 显示面试信息
            contentView.findViewById<CardView>(R.id.cv_interview_info_extra).visibility = View.VISIBLE
            // 隐藏笔试信息
            contentView.findViewById<CardView>(R.id.cv_write_location_container).visibility = View.GONE

            // 报名职位、单位
            contentView.findViewById<TextView>(R.id.tv_position).text = data.classStudent.depaPost
            // The interview layout fills the applied position and the unit directly from
            // classStudent without any null checks.
            contentView.findViewById<TextView>(R.id.tv_unit).text = data.classStudent.depaName
            // 报考地点
            if (data.classLocation.isNullOrBlank() || data.classLocation.contains("null")) {
                // Same placeholder rule as the written-exam location.
                contentView.findViewById<TextView>(R.id.tv_location).text = "暂无地址"
            } else {
                contentView.findViewById<TextView>(R.id.tv_location).text = data.classLocation
            }
            // 性别
            contentView.findViewById<TextView>(R.id.tv_sex).text = data.classStudent.sex
            // 需要住房
            contentView.findViewById<TextView>(R.id.tv_need_hotel).text = data.classStudent.quarter
            // 笔试成绩
            contentView.findViewById<TextView>(R.id.tv_write_score).text = data.classStudent.score
            // 笔试排名
            contentView.findViewById<TextView>(R.id.tv_write_rank).text = data.classStudent.ranking

            // 审核状态
            when (data.classStudent.verification) {
                // Verification 0 sets the title's confirm text and hides both the pay button and
                // the record section.
                0 -> {
                    contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).confirmText = "等待审核"
                    contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                    contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.GONE
                }
                // Only verification 1 can show the pay button or the records in the interview
                // layout.
                1 -> {
                    contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).confirmText = "审核通过"
                    // Uses the same status rule as the written-exam branch, but the pay screen
                    // receives 2 instead of 1.
                    when (status) {
                        2 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                        3 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                        4 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                        6 -> contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                        else -> {
                            // 立即交费
                            contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.VISIBLE
                            contentView.findViewById<SuperTextView>(R.id.tv_confirm_pay).setOnClickListener {
                                if (isClassFull) {
                                    ToastUtils.showToast("岗位人数已满")
                                    return@setOnClickListener
                                }
                                start(OfflineCourseConfirmOrderPayDelegate.newInstance(mStudentId, 2,
                                        data.classStudent.status == 7, mRecommendId))
                            }
                        }
                    }
                    // 缴费记录
                    if (data.tradeRecordList.isEmpty()) {
                        // Same empty-list rule as the written-exam branch.
                        contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.GONE
                    } else {
                        contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.VISIBLE
                        mTradeRecordAdapter.setNewData(data.tradeRecordList)
                    }
                }
                // Verification 2 sets a different title text and, like 0, hides both the pay
                // button and the records.
                2 -> {
                    contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).confirmText = "审核被拒"
                    contentView.findViewById<FrameLayout>(R.id.fl_confirm_pay).visibility = View.GONE
                    contentView.findViewById<LinearLayout>(R.id.ll_pay_record_container).visibility = View.GONE
                }
            }
        }

        // The payable total and the earnest are filled for both layouts. A verification value
        // outside 0 to 2 matches no branch, so the title text, pay button and record section keep
        // their current state.
        contentView.findViewById<TextView>(R.id.tv_total_fee).text =
                "¥" + NumberUtils.formatPrice(data.classStudent.payable)
        val earnest = data.classInfo.earnest
        // A blank earnest shows "¥0.00" directly, without calling formatPrice.
        if (earnest.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_earnest).text = "¥0.00"
        } else {
            contentView.findViewById<TextView>(R.id.tv_earnest).text = "¥" + NumberUtils.formatPrice(data.classInfo.earnest)
        }

        // 备注
        if (data.classStudent.studentRemarks.isNullOrBlank()) {
            // A blank remark hides the card. Otherwise tapping the card opens a separate screen
            // with the full remark text.
            contentView.findViewById<CardView>(R.id.cv_remark_container).visibility = View.GONE
        } else {
            contentView.findViewById<CardView>(R.id.cv_remark_container).visibility = View.VISIBLE
            contentView.findViewById<CardView>(R.id.cv_remark_container).setOnClickListener {
                start(OfflineCourseOrderViewRemarkDelegate.newInstance(data.classStudent.studentRemarks))
            }
        }

        // This runs last, so the content appears only after every field above has been set.
        contentView.findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
    }

    /**
     * 获取订单信息失败回调.
     */
    fun onGetOfflineCourseOrderDetailFail(msg: String) {
        // Only shows the message. All views keep their current state and no retry is made.
        ToastUtils.showToast(msg)
    }

    /**
     * These keys link newInstance, which writes the bundle, to initData, which reads it.
     */
    companion object {
        const val KEY_OFFLINE_COURSE_STUDENT_ID = "KEY_OFFLINE_COURSE_STUDENT_ID"
        const val KEY_RECOMMEND_ID = "KEY_RECOMMEND_ID"

        /**
         * 工厂方法生成实例.
         */
        fun newInstance(studentId: Int, recommendId: Int = 0): OfflineCourseOrderDetailDelegate {
            // recommendId defaults to 0 when the caller leaves it out.
            val delegate = OfflineCourseOrderDetailDelegate()
            val args = Bundle()
            args.putInt(KEY_OFFLINE_COURSE_STUDENT_ID, studentId)
            args.putInt(KEY_RECOMMEND_ID, recommendId)
            delegate.arguments = args
            return delegate
        }
    }
}
