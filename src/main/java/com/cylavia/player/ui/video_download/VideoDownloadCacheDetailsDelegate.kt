/*
 * Shows the finished video downloads of one course and lets the user play or delete them. initData
 * reads the course id and type from the arguments, prepares the download manager and keeps all of
 * its tasks, then requests course info. Both the success and failure callbacks lead to
 * initCacheData, so the list is built only after that request returns. getDownloadedCourse parses
 * each finished task's file name into CacheListBean rows grouped by numeric id in mCacheMap, and
 * onDownloadedSizeGet keeps only the group for mCourseId, builds the adapter and wires play and
 * delete clicks. Manage mode, toggled by the title's confirm button, shows the delete-all bar and
 * marks every row checked.
 */
package com.cylavia.player.ui.video_download

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.adapter.VideoDownloadCacheDetailAdapter
import com.cylavia.player.model.CacheListBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.video_play.live.LiveReplayActivity
import com.cylavia.player.ui.video_play.vod.VodVideoActivity
import java.io.File

/**
 * Implements IDownloadResultHandler so that getDownloadedCourse and getTypeSize hand their results
 * to this class's own onDownloadedSizeGet.
 */
class VideoDownloadCacheDetailsDelegate : SwipeBackMVPBaseDelegate<VideoDownloadCacheDetailsPresenter>(), IDownloadResultHandler {

    companion object {
        const val KEY_COURSE_ID = "KEY_COURSE_ID"
        const val KEY_DOWNLOAD_TYPE = "KEY_DOWNLOAD_TYPE"

        /**
         * Packs the course id and download type into the arguments bundle. initData reads them
         * back with 0 as the default, and only type 0 loads any rows.
         */
        fun newInstance(courseId: Int, type: Int): VideoDownloadCacheDetailsDelegate {
            val delegate = VideoDownloadCacheDetailsDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_COURSE_ID, courseId)
            bundle.putInt(KEY_DOWNLOAD_TYPE, type)
            delegate.arguments = bundle

            return delegate
        }
    }

    private lateinit var mDownloadResultPresenter: VideoDownloadResultPresenter
    private lateinit var mCacheDetailAdapter: VideoDownloadCacheDetailAdapter
    private var allTasksList: List<DownloadTask>? = null
    private var mCourseId: Int = 0
    private var mType: Int = 0
    private var mIsManage: Boolean = false //是否处于管理模式
    private var manager: DownloadManager? = null
    private var allTasks: List<DownloadTask>? = null
    /**
     * Rows shown for this course. The adapter is given this same list, so changing it and calling
     * notifyDataSetChanged updates the screen.
     */
    private val mCacheList: ArrayList<CacheListBean> = ArrayList()
    private var mCourseItems = ArrayList<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean>()
    /**
     * Starts as true and is changed only by a successful course-info reply, so if that request
     * fails, playback stays allowed.
     */
    private var mHasBuy: Boolean = true
    /**
     * Collects the tasks matched by delete-all before their files are deleted.
     */
    private val deleteTasks: MutableList<DownloadTask> = mutableListOf()
    /**
     * Passed to the download manager as the preferred definition list, with 720P as its only
     * entry.
     */
    val definitionList: List<VideoDefinition> = arrayListOf(VideoDefinition._720P)
    /**
     * Finished downloads grouped by the id parsed from each file name. It is cleared at the start
     * of every getDownloadedCourse call.
     */
    private var mCacheMap: ArrayMap<Int, ArrayList<CacheListBean>> = ArrayMap()

    override fun setContentView(): Any = R.layout.delegate_video_download_cache_details

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            // mCacheList is filled only in onDownloadedSizeGet, right before the adapter is
            // created. Refusing to toggle while the list is empty therefore also keeps
            // refreshDeleteView from using the adapter before it exists.
            if (mCacheList.isEmpty()) {
                ToastUtils.showToast("暂无下载内容")
                return@setOnConfirmClickListener
            }

            mIsManage = !mIsManage
            refreshDeleteView()
        }

        /*
        * 删除全部
        * */
        contentView.findViewById<FrameLayout>(R.id.fl_delete_all).setOnClickListener {
            // Without a context the click returns and no dialog is shown.
            val dialog: AlertDialog = AlertDialog.Builder(context ?: return@setOnClickListener)
                .setTitle("提示")
                .setMessage("确定要删除所有缓存吗？")
                .setPositiveButton("确定") { _, _ ->
                    allTasks?.forEach { task ->
                        mCacheDetailAdapter.data.forEach { cacheRsc ->
                            if (task.videoDownloadInfo.videoName == cacheRsc.mDownloadUrl) {
                                deleteTasks.add(task)
                            }
                        }
                    }

                    for(task in deleteTasks) task.deleteFiles()

                    // After the files are deleted, the list and adapter are emptied directly
                    // instead of reloading tasks, and manage mode is left.
                    mCacheList.clear()
                    mCacheDetailAdapter.setNewInstance(mCacheList)
                    contentView.findViewById<TextView>(R.id.tv_cache_count).text = "共0个缓存"
                    mIsManage = false
                    refreshDeleteView()
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            dialog.show()

            // The button colours are set after show(), because AlertDialog only returns its
            // buttons once the dialog has been shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
        }

        contentView.findViewById<CardView>(R.id.cv_course_container).setOnClickListener {
            // Tapping the course card broadcasts a jump request carrying the course id. Nothing
            // happens while the id is still 0.
            if (mCourseId != 0) {
                sendLocalBroadcast("INTENT_FILTER_JUMP_TO_COURSE", KEY_COURSE_ID, mCourseId)
            }
        }

        contentView.findViewById<RecyclerView>(R.id.rv_cache_details).layoutManager = LinearLayoutManager(context)
    }

    /**
     * 管理模式
     */
    private fun refreshDeleteView() {
        // In manage mode the title button reads "完成" and every row is checked. Leaving manage mode
        // restores "管理" and unchecks all rows.
        if (mIsManage) {
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setConfirmText("完成")
            contentView.findViewById<FrameLayout>(R.id.fl_delete_all).visibility = View.VISIBLE
            mCacheList.forEach {
                it.mIsChecked = true
            }
        } else {
            contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setConfirmText("管理")
            contentView.findViewById<FrameLayout>(R.id.fl_delete_all).visibility = View.GONE
            mCacheList.forEach {
                it.mIsChecked = false
            }
        }

        mCacheDetailAdapter.notifyDataSetChanged()
    }

    override fun setPresenter(): VideoDownloadCacheDetailsPresenter = VideoDownloadCacheDetailsPresenter(this)

    override fun initData(presenter: VideoDownloadCacheDetailsPresenter) {
        mDownloadResultPresenter = VideoDownloadResultPresenter(this)
        mCourseId = arguments?.getInt(KEY_COURSE_ID, 0) ?: 0
        mType = arguments?.getInt(KEY_DOWNLOAD_TYPE, 0) ?: 0

        // The manager and allTasks must be ready before the course-info request, because both of
        // its callbacks end in initCacheData, which reads allTasks.
        bjyDownLoad()
        presenter.getCourseInfo(SpUtils.readUserId(), mCourseId)
    }

    /**
     * 设置百家云下载目录并加载下载任务
     * */
    private fun bjyDownLoad() {
        manager = CustomDownloadService.getDownloadManager(context?.applicationContext)
        // On API 33 and above, downloads go under the app's internal files dir. Below that they go
        // under the external cache dir. Both paths end in the same "bb_video_downloaded"
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager!!.setTargetFolder(context?.filesDir.toString() + "/bb_video_downloaded/")
        } else {
            manager!!.setTargetFolder(context?.applicationContext?.externalCacheDir?.absolutePath + "/bb_video_downloaded/")
        }

        manager!!.setPreferredDefinitionList(definitionList)
        // loadDownloadInfo is called before getAllTasks. allTasks then keeps those tasks for the
        // parsing, playback matching and deletion below.
        manager!!.loadDownloadInfo()

        allTasks = manager?.getAllTasks()
    }

    /**
     * 在线课程信息获取成功
     */
    fun onGetOnlineCourseInfoSuccess(courseDetails: OnlineCourseDetailsBean) {
        // The isok flag of the course decides whether rows can be played; see the item click
        // handler.
        mHasBuy = courseDetails.courseInfo.isok

        courseDetails.fKpoints?.let { parents ->
            if (parents.isNotEmpty()) {
                // Chapters are numbered from 1. For example, the second parent's third child gets
                // parentIndex 2 and childIndex 3.
                parents.forEachIndexed { i, parentBean ->
                    val parentIndex: Int = i + 1
                    if (parentBean.childKpoints?.isNotEmpty() == true) {
                        parentBean.childKpoints.forEachIndexed { j, childBean ->
                            val childIndex: Int = j + 1

                            childBean.parentIndex = parentIndex
                            childBean.childIndex = childIndex
                            childBean.parentName = parentBean.name
                            childBean.courseName = courseDetails.courseInfo.name
                            // The logo falls back to packageLogo when logo is empty, and the
                            // chosen value is then formatted.
                            childBean.courseLogo = ImageUtils.formatImageUrl(
                                if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) {
                                    courseDetails.courseInfo.packageLogo
                                } else {
                                    courseDetails.courseInfo.logo
                                }
                            )
                            childBean.isok = courseDetails.courseInfo.isok
                            mCourseItems.add(childBean)
                        }
                    } else {
                        // A parent with no children still gets one entry, marked with childIndex
                        // -1 and isOpen false.
                        val childBean = OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean()
                        childBean.parentIndex = parentIndex
                        childBean.parentId = parentBean.id
                        childBean.childIndex = -1
                        childBean.parentName = parentBean.name
                        childBean.isok = courseDetails.courseInfo.isok
                        childBean.isOpen = false
                        mCourseItems.add(childBean)
                    }
                }
            }
        }

        // The course card is made visible only on this success path.
        contentView.findViewById<CardView>(R.id.cv_course_container).visibility = View.VISIBLE

        initCacheData()
    }

    /**
     * 在线课程信息获取失败
     */
    fun onGetOnlineCourseInfoFail(msg: String) {
        initCacheData()
    }

    /**
     * 初始化缓存内容
     */
    private fun initCacheData() {
        // Clearing first keeps rows from being added twice, because onDownloadedSizeGet appends to
        // this list. Any mType other than 0 leaves the list empty, and no adapter is created.
        mCacheList.clear()

        when (mType) {
            // 已下载内容
            0 -> {
                getDownloadedCourse()
            }
        }
    }
    /**
     * 获取已下载课程列表
     * */
    fun getDownloadedCourse() {
        mCacheMap.clear()
        // With no tasks, the handler gets an empty map, so the screen shows zero rows.
        if(allTasks.isNullOrEmpty()) {
            onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
        } else {
            try {
                // Only the file name after the last path separator is split, so a "￥" in the
                // folder path cannot shift the fields. For example, "dir/xy0042￥A￥B￥C￥vodVideo"
                // gives the fields xy0042, A, B, C and vodVideo, and the id 42.
                allTasks?.forEach { task ->
                    var str = task.videoDownloadInfo.videoName.substring(
                        task.videoDownloadInfo.videoName.lastIndexOf(File.separator)+1)
                    var list = str.split("￥")
                    // 状态 4 为下载完成
                    if (list.size >= 5 && task.videoDownloadInfo.status.type == 4 && (TextUtils.equals("vodVideo", list[4]) || TextUtils.equals("liveVideo", list[4]))) {
                        // The id is the last four characters of the first "￥" field, read as an
                        // Int. A field such as "ab1234" gives 1234. A field shorter than four
                        // characters, or not numeric, skips only that task.
                        if (list[0].length < 4) return@forEach
                        var id = list[0].substring(list[0].length-4, list[0].length).toIntOrNull() ?: return@forEach
                        // Rows with the same id are added to one list. A new id starts its own
                        // list.
                        if(mCacheMap.containsKey(id)) {
                            mCacheMap.get(id)?.add(CacheListBean(id, list[1], list[2], list[3], task.totalLength, task.videoDownloadInfo.videoName, ""))
                        } else {
                            mCacheMap.put(id, arrayListOf(CacheListBean(id, list[1], list[2], list[3], task.totalLength, task.videoDownloadInfo.videoName, "")))
                        }
                    }
                }
                getTypeSize()
            }catch (e: Exception) {
                onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
            }
        }
    }

    /**
     * 下载结果获取成功
     */
    override fun onDownloadedSizeGet(hasData: Boolean, cacheList: ArrayList<CacheListBean>, cacheMap: ArrayMap<Int, ArrayList<CacheListBean>>) {
        // hasData and cacheList are not read here. Only the group for mCourseId becomes this
        // screen's rows.
        cacheMap.get(mCourseId)?.let { mCacheList.addAll(it) }

        // A new adapter and a new click listener are created on every call.
        mCacheDetailAdapter = VideoDownloadCacheDetailAdapter()
        mCacheDetailAdapter.setNewInstance(mCacheList)
        contentView.findViewById<TextView>(R.id.tv_cache_count).text = "共${mCacheList.size}个缓存"

        mCacheDetailAdapter.setOnItemClickListener(object : VideoDownloadCacheDetailAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // For a course whose isok flag is false, tapping a row shows only a toast.
                if (!mHasBuy) {
                    ToastUtils.showToast("该网课已被作废，无法继续观看，如有问题请联系客服")
                    return
                }

                val cacheRsc: CacheListBean = mCacheDetailAdapter.getItem(position) ?: return

                // Finds the task whose full videoName equals the tapped row's mDownloadUrl.
                allTasks?.forEach { task ->
                    if (task.videoDownloadInfo.videoName == cacheRsc.mDownloadUrl) {
                        task.videoDownloadInfo.videoName?.let {
                            // Here the full name is split, path included. The path stays inside
                            // field 0, so index 4 still holds the video kind. A vodVideo row opens
                            // VodVideoActivity with fields 2 and 3 joined by a space, such as "B
                            // C". Any other row opens LiveReplayActivity and passes the text after
                            // "=" in field 6.
                            var list: List<String> = it.split("￥")
                            Log.e("哈哈哈哈或", list.toString())
                            if (TextUtils.equals("vodVideo", list[4])) {
                                VodVideoActivity.startAction(requireContext(), list[2]+" "+list[3], list[1], task.videoDownloadInfo, true)
                            } else {
                                LiveReplayActivity.startAction(requireContext(), list[2]+" "+list[3], task.videoDownloadInfo, task.signalDownloadInfo, list[6].split("=")[1])
                            }
                        }
                    }
                }

            }

            override fun onDeleteClick(position: Int) {
                allTasks?.forEach { task ->
                    if (task.videoDownloadInfo.videoName == mCacheDetailAdapter.getItem(position)?.mDownloadUrl) {
                        refreshRvCache(position)
                        task.deleteFiles()
                        return
                    }
                }
            }
        })

        val view = contentView.findViewById<RecyclerView>(R.id.rv_cache_details)
        view.adapter = mCacheDetailAdapter

        // The course name label is taken from the first row. With no rows, the label keeps its
        // layout text.
        if (mCacheList.isNotEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_course_name).text = mCacheList[0].mCourseName
        }
    }

    /**
     * Builds one summary row for each non-empty group, with the file sizes summed and the number
     * of rows stored as mChapterCount. For example, three rows of 100, 200 and 300 give a size of
     * 600 and a count of 3.
     */
    private fun getTypeSize() {
        var newList: ArrayList<CacheListBean> = arrayListOf()
        mCacheMap.forEach { (key,value) ->
            run {
                if (value.isNotEmpty()) {
                    var sumOfLong = value.sumOf { it.mFileSize }
                    newList.add(CacheListBean(key, value[0].mCourseName ?: "", "", value[0].mCourseName ?: "", sumOfLong, "", value[0].mLogoUrl ?:"").apply {
                        mChapterCount = value.size
                    })
                }
            }
        }

        // hasData is true only when at least one summary row exists.
        if(newList.isNullOrEmpty()){
            onDownloadedSizeGet(false, newList, mCacheMap)
        } else {
            onDownloadedSizeGet(true, newList, mCacheMap)
        }
    }

    /**
     * 删除RvCache中指定位置的缓存内容
     */
    private fun refreshRvCache(position: Int) {
        // Removes the row, then refreshes the list and the count. When the last row is removed,
        // manage mode is switched off.
        mCacheList.removeAt(position)
        mCacheDetailAdapter.notifyDataSetChanged()
        contentView.findViewById<TextView>(R.id.tv_cache_count).text = "共${mCacheList.size}个缓存"
        if (mCacheList.isEmpty()) {
            mIsManage = false
            refreshDeleteView()
        }
    }

    /**
     * 给缓存排序
     */
    private fun sortCacheByCourseData() {
        if (mCourseItems.isNotEmpty() && mCacheList.isNotEmpty()) {
            val courseSortedCacheList = ArrayList<CacheListBean>()

            mCourseItems.forEach { course ->
                for (cache in mCacheList) {
                    if (TextUtils.equals(course.name, cache.mCacheName)) {
                        cache.mParentIndex = course.parentIndex
                        cache.mChapterIndex = course.childIndex
                        courseSortedCacheList.add(cache)
                        break
                    }
                }
            }

            if (courseSortedCacheList.size == mCacheList.size) {
                mCacheList.clear()
                mCacheList.addAll(courseSortedCacheList)
            }
        }
    }
}
