/*
 * Lists a sub-course's sign-up addresses and returns the tapped one under
 * RESULT_KEY_FOR_WRITE_COURSE_LOCATION. It extends BaseDelegate instead of SwipeBackBaseDelegate,
 * and otherwise follows the same flow as the interview variant. newInstance stores the preselected
 * id and the serialized sub-course as arguments. initData restores them, seeds the shared adapter
 * and attaches it to rv_offline_course_write_location. A tap updates the check mark, sets an OK
 * result and calls pop(). Back calls pop() with no result.
 */
package com.cylavia.course.ui.offline_course_location

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.ui.offline_course_location.adapter.OfflineCourseLocationAdapter

class OfflineCourseWriteLocationDelegate : BaseDelegate() {
    companion object {
        const val KEY_PRE_SELECTED_ID = "KEY_PRE_SELECTED_ID"
        const val KEY_OFFLINE_SUB_COURSE_DETAILS = "KEY_OFFLINE_SUB_COURSE_DETAILS"
        const val RESULT_KEY_FOR_WRITE_COURSE_LOCATION = "RESULT_KEY_FOR_WRITE_COURSE_LOCATION"

        /**
         * Both values travel in the arguments bundle, so the sub-course bean must be Serializable
         * to be stored there.
         */
        fun newInstance(
            preSelectedId: Int = 0,
            offlineSubCourseDetails: OfflineCourseDetailsSubBean
        ) = OfflineCourseWriteLocationDelegate().apply {
            arguments = Bundle().apply {
                putInt(KEY_PRE_SELECTED_ID, preSelectedId)
                putSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS, offlineSubCourseDetails)
            }
        }
    }

    override fun setContentView(): Any = R.layout.delegate_offline_course_write_location

    private var mPreSelectedId = 0
    private lateinit var mSubCourseDetails: OfflineCourseDetailsSubBean

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
                pop()
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without arguments the id becomes 0 rather than the adapter's own default of -1.
        mPreSelectedId = arguments?.getInt(KEY_PRE_SELECTED_ID) ?: 0
        mSubCourseDetails = arguments?.getSerializable(KEY_OFFLINE_SUB_COURSE_DETAILS) as OfflineCourseDetailsSubBean
        val adapter = OfflineCourseLocationAdapter().apply {
            setPreSelectedId(mPreSelectedId)
            // setPreSelectedId comes first so that rows drawn from addrList compare against the
            // caller's id on their first bind.
            setNewData(mSubCourseDetails.addrList)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val signUpLocationBean = adapter.getItem(position) ?: return@setOnItemClickListener
            adapter.setPreSelectedId(signUpLocationBean.id)
            // Every visible row is rebound so that convert redraws the marks against the newly
            // stored id.
            adapter.notifyDataSetChanged()
            setFragmentResult(Activity.RESULT_OK, Bundle().apply {
                putSerializable(RESULT_KEY_FOR_WRITE_COURSE_LOCATION, signUpLocationBean)
            })
            pop()
        }
        getContentView().findViewById<RecyclerView>(R.id.rv_offline_course_write_location).layoutManager =
            LinearLayoutManager(context)
        getContentView().findViewById<RecyclerView>(R.id.rv_offline_course_write_location).adapter = adapter
    }
}
