/*
 * Shows one teacher's profile on a lazily loaded page. On first load it reads the teacher id from
 * its arguments and asks the shared presenter for that teacher's details, and the answer comes
 * back through the two handler callbacks. The success callback fills in the avatar, name and
 * introduction, shows or hides two video entries and a preview card depending on whether jl and
 * msjl are set, and then reveals the content container. A failure only shows the message as a
 * toast.
 */
package com.cylavia.course.ui.course_teacher_detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseTeacherDetailsBean
import com.cylavia.player.ui.video_play.vod.VodVideoActivity

class CourseTeacherDetailIntroduceFragment : MVPBaseDelegate<CourseTeacherDetailIntroduceAndOnlineCoursePresenter>(), ICourseTeacherDetailIntroduceAndOnlineCourseHandler {
    companion object {
        const val KEY_TEACHER_ID = "KEY_TEACHER_ID"
        /**
         * Puts the teacher id into the arguments bundle, which Android keeps when it re-creates
         * the fragment; initLazyData reads it back from there.
         */
        fun newInstance(teacherId: Int): CourseTeacherDetailIntroduceFragment {
            val delegate = CourseTeacherDetailIntroduceFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TEACHER_ID, teacherId)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Holds the teacher id read from the arguments, and stays 0 until initLazyData has run.
     */
    private var mTeacherId = 0

    override fun initLazyData(presenter: CourseTeacherDetailIntroduceAndOnlineCoursePresenter) {
        // A missing arguments bundle falls back to 0, and getInt also returns 0 for an absent key,
        // so in either case id 0 is what gets requested.
        mTeacherId = arguments?.getInt(KEY_TEACHER_ID) ?: 0
        presenter.getCourseTeacherInfoAndOnlineCourseData(mTeacherId)
    }

    override fun isLazy(): Boolean {
        return true
    }

    override fun setContentView(): Any {
        return R.layout.fragment_course_teacher_detail_introduce
    }

    /**
     * There is nothing to prepare up front, because every view is filled in the success callback.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

    }

    override fun setPresenter(): CourseTeacherDetailIntroduceAndOnlineCoursePresenter {
        return CourseTeacherDetailIntroduceAndOnlineCoursePresenter(this)
    }

    /**
     * Each call looks the views up by id again, so a second call applies every text, visibility
     * and click listener again from the new data.
     */
    override fun onGetCourseTeacherInfoAndOnlineCourseDataSuccess(data: OfflineCourseTeacherDetailsBean) {
        data.run {
            //加载老师头像
            ImageUtils.loadHeadImage(context, teacher.picPath, contentView.findViewById<CustomCircleImageView>(R.id.iv_teacher_head))

            contentView.findViewById<TextView>(R.id.tv_teacher_name).text = teacher.name
            // A null career is shown as the placeholder text, while an empty career string is
            // shown as it is.
            contentView.findViewById<TextView>(R.id.tv_teacher_introduce).text = teacher.career
                    ?: "暂无简介"

            // The title row shows when at least one of jl or msjl is non-empty, and each video
            // entry with its label then follows its own string. For example, jl set and msjl empty
            // shows the title row and the first entry but hides the second.
            if (!TextUtils.isEmpty(teacher?.jl) || !TextUtils.isEmpty(teacher?.msjl)) {
                contentView.findViewById<LinearLayout>(R.id.ll_view_title).visibility = View.VISIBLE
                if (TextUtils.isEmpty(teacher?.jl)) {
                    contentView.findViewById<ImageView>(R.id.iv_view_video_bs).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.iv_view_video_p_bs).visibility = View.GONE
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_view_video_bs).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.iv_view_video_p_bs).visibility = View.VISIBLE
                    // The listener is attached only when jl is non-empty, and an entry hidden by a
                    // later call keeps any listener set before.
                    contentView.findViewById<ImageView>(R.id.iv_view_video_bs).setOnClickListener {
                        //跳转视频播放 data.teacher.jl
                        VodVideoActivity.startAction(requireContext(), teacher?.jl ?: "")
                    }
                }

                if (TextUtils.isEmpty(teacher?.msjl)) {
                    contentView.findViewById<ImageView>(R.id.iv_view_video_ms).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.iv_view_video_p_ms).visibility = View.GONE
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_view_video_ms).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.iv_view_video_p_ms).visibility = View.VISIBLE
                    contentView.findViewById<ImageView>(R.id.iv_view_video_ms).setOnClickListener {
                        //跳转视频播放 data.teacher.msjl
                        VodVideoActivity.startAction(requireContext(), teacher?.msjl ?: "")
                    }
                }
            } else {
                // When neither string is set, the title row and both entries are hidden together.
                contentView.findViewById<LinearLayout>(R.id.ll_view_title).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_view_video_bs).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.iv_view_video_p_bs).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_view_video_ms).visibility = View.GONE
                contentView.findViewById<TextView>(R.id.iv_view_video_p_ms).visibility = View.GONE
            }


            //视频预览
            if (teacher.jl.isNullOrBlank()) {
                contentView.findViewById<CardView>(R.id.cv_try_video).visibility = View.GONE
            } else {
                // The card is checked with isNullOrBlank, which is stricter than the isEmpty
                // checks above. A jl of only spaces therefore shows the first video entry but
                // hides this preview card.
                contentView.findViewById<CardView>(R.id.cv_try_video).visibility = View.VISIBLE

                contentView.findViewById<FrameLayout>(R.id.fl_view_video).setOnClickListener {
                    //跳转视频播放 data.teacher.jl
                    VodVideoActivity.startAction(context, teacher.jl)
                }
            }

            // The container is made visible only here, after all the fields above are set, and the
            // failure path never touches it.
            contentView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE

        }
    }

    /**
     * The views keep whatever they showed before.
     */
    override fun onGetCourseTeacherInfoAndOnlineCourseDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
