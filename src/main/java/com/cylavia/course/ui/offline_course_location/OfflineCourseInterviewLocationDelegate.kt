/*
 * Shows the addresses of an offline sub-course as a single-choice list and hands back the one the
 * user taps. newInstance packs the preselected id and the serialized sub-course into the arguments
 * bundle. initData reads them back, gives the id to OfflineCourseLocationAdapter before its
 * addrList, and sets the tap handler. A tap moves the check mark, posts the address as a fragment
 * result under RESULT_KEY_FOR_CHECKED_LOCATION and calls pop(). The title bar's back button calls
 * pop() without posting any result.
 */
package com.cylavia.course.ui.offline_course_location

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.ui.offline_course_location.adapter.OfflineCourseLocationAdapter

class OfflineCourseInterviewLocationDelegate : SwipeBackBaseDelegate() {
    companion object {
        const val KEY_PRE_SELECTED_ID = "KEY_PRE_SELECTED_ID"
        const val KEY_OFFLINE_SUB_COURSE_DETAILS = "KEY_OFFLINE_SUB_COURSE_DETAILS"
        const val RESULT_KEY_FOR_CHECKED_LOCATION = "RESULT_KEY_FOR_CHECKED_LOCATION"

        /**
         * preSelectedId defaults to 0, so only a row whose id is 0 starts checked unless the
         * caller passes another id.
         */
        fun newInstance(
            preSelectedId: Int = 0,
            offlineSubCourseDetails: OfflineCourseDetailsSubBean
        ) = OfflineCourseInterviewLocationDelegate().apply {
            arguments = Bundle().apply {
                putInt(KEY_PRE_SELECTED_ID, preSelectedId)
                putSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS, offlineSubCourseDetails)
            }
        }
    }

    override fun setContentView(): Any = R.layout.delegate_offline_course_interview_location
    private var mPreSelectedId = 0
    private lateinit var mSubCourseDetails: OfflineCourseDetailsSubBean

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
                pop()
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing arguments bundle or key falls back to 0, the same as the newInstance default.
        mPreSelectedId = arguments?.getInt(KEY_PRE_SELECTED_ID) ?: 0
        mSubCourseDetails = arguments?.getSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS) as OfflineCourseDetailsSubBean
        val adapter = OfflineCourseLocationAdapter().apply {
            // The id is set before the data, so the first bind already draws the check mark on the
            // matching row.
            setPreSelectedId(mPreSelectedId)
            setNewData(mSubCourseDetails.addrList)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val signUpLocationBean = adapter.getItem(position) ?: return@setOnItemClickListener
            adapter.setPreSelectedId(signUpLocationBean.id)
            // convert reads the selected id only while binding, so a full rebind is what clears
            // the old row's mark and draws the new one.
            adapter.notifyDataSetChanged()
            setFragmentResult(Activity.RESULT_OK, Bundle().apply {
                putSerializable(RESULT_KEY_FOR_CHECKED_LOCATION, signUpLocationBean)
            })
            pop()
        }
        getContentView().findViewById<RecyclerView>(R.id.rv_offline_course_write_location).layoutManager =
            LinearLayoutManager(context)
        getContentView().findViewById<RecyclerView>(R.id.rv_offline_course_write_location).adapter = adapter
    }
}
