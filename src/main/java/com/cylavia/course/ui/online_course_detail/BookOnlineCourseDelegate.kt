/*
 * Shows one live-course chapter and lets the user book it, watch it, or see that it is already
 * booked. newInstance packs the chapter name, course, chapter and booking status into the
 * arguments, and initData reads them back to fill in the live status, time range, teacher and
 * action button. Booking goes through BookOnlineCoursePresenter, which then calls
 * onBookCourseSuccess or onBookCourseFail. On success the page hands its arguments back as the
 * fragment result and closes.
 */
package com.cylavia.course.ui.online_course_detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.video_play.live.LivePlayActivity

class BookOnlineCourseDelegate : SwipeBackMVPBaseDelegate<BookOnlineCoursePresenter>() {

    companion object {
        const val KEY_CHAPTER_NAME = "KEY_CHAPTER_NAME"
        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"
        const val KEY_CHAPTER_DETAILS = "KEY_CHAPTER_DETAILS"
        const val KEY_BOOK_STATUS = "KEY_BOOK_STATUS"
        /**
         * Callers must supply all four values, because initData casts the chapter argument without
         * a null check and would fail on a delegate built any other way.
         */
        fun newInstance(
            chapterName: String,
            courseBean: OnlineCourseDetailsBean,
            coursePointBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            bookStatus: Int
        ): BookOnlineCourseDelegate {
            val delegate = BookOnlineCourseDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_CHAPTER_NAME, chapterName)
            bundle.putSerializable(KEY_COURSE_DETAILS, courseBean)
            bundle.putSerializable(KEY_CHAPTER_DETAILS, coursePointBean)
            bundle.putSerializable(KEY_BOOK_STATUS, bookStatus)
            delegate.arguments = bundle
            return delegate
        }
    }

    // 0: not booked, 1: booked, otherwise: watchable
    private var mBookStatus = 0

    override fun setContentView(): Any {
        return R.layout.delegate_book_online_course
    }

    override fun setPresenter(): BookOnlineCoursePresenter {
        return BookOnlineCoursePresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
    }

    override fun initData(presenter: BookOnlineCoursePresenter) {
        val chapterBean =
            arguments?.getSerializable(KEY_CHAPTER_DETAILS) as OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean
        // Status 1 is shown as in progress, 2 as about to start, and any other value as a replay.
        contentView.findViewById<TextView>(R.id.tv_live_status).text =
            when (chapterBean.livePlayStatu) {
                1 -> "直播进行中"
                2 -> "即将开始"
                else -> "直播回放"
            }


        val sb = StringBuilder()
        if (!TextUtils.isEmpty(chapterBean.liveStartTime) && !TextUtils.isEmpty(chapterBean.liveEndTime)) {
            // Each time must split on whitespace into a date and a time of day. The month and day
            // come from the start date, and each time of day loses its last three characters, so a
            // start of 19:30:00 and an end of 21:00:00 yield "MM月dd日 19:30 ~ 21:00 ".
            val startArray = chapterBean.liveStartTime.split("\\s+".toRegex()).toTypedArray()
            val endArray = chapterBean.liveEndTime.split("\\s+".toRegex()).toTypedArray()
            if (startArray.size == 2 && endArray.size == 2) {
                val dateArray: Array<String?> = startArray[0]!!.split("-").toTypedArray()
                if (dateArray.size == 3) {
                    sb.append(dateArray[1])
                        .append("月")
                        .append(dateArray[2])
                        .append("日")
                        .append(" ")
                        .append(startArray[1]!!.substring(0, startArray[1]!!.length - 3))
                        .append(" ").append("~").append(" ")
                        .append(endArray[1]!!.substring(0, endArray[1]!!.length - 3))
                        .append(" ")
                }
            }
            // This runs whenever both times are present, so a time in an unexpected shape shows as
            // empty text.
            contentView.findViewById<TextView>(R.id.tv_live_time).text = sb.toString()
        }

        val chapterName = arguments?.getString(KEY_CHAPTER_NAME) ?: ""
        contentView.findViewById<TextView>(R.id.tv_chapter_name).text = chapterName
        // A blank teacher name falls back to a fixed default name.
        contentView.findViewById<TextView>(R.id.tv_teacher_name).text =
            "主讲老师：" + if (chapterBean.teacherName.isNullOrBlank()) "展鸿名师" else chapterBean.teacherName
        // The status is read once here, and the click handler below uses this same field, so the
        // button's label and its action always agree.
        mBookStatus = arguments?.getInt(KEY_BOOK_STATUS) ?: 0
        contentView.findViewById<SuperTextView>(R.id.tv_book_status).text = when (mBookStatus) {
            0 -> "立即预约"
            1 -> "预约成功"
            else -> "观看直播"
        }
        contentView.findViewById<SuperTextView>(R.id.tv_book_status).setOnClickListener {
            when (mBookStatus) {
                // Only this branch contacts the server, sending the user id from local storage and
                // the id of the chapter to book.
                0 -> presenter.bookCourse(SpUtils.readUserId(), chapterBean.id)
                1 -> ToastUtils.showToast("预约成功，可在直播开始后观看")
                else -> {
                    ToastUtils.showLongToast("即将播放在线视频")
                    LivePlayActivity.startAction(context, chapterName, chapterBean, true)
                }
            }
        }
    }

    fun onBookCourseSuccess() {
        ToastUtils.showToast("预约成功")
        // The page closes right after this, so mBookStatus is not updated, and the caller gets
        // back the same arguments bundle it passed in.
        setFragmentResult(-1, arguments)
        pop()
    }

    fun onBookCourseFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
