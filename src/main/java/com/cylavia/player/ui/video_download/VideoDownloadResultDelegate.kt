/*
 * Shows a swipe-back screen that lists downloaded course videos, or papers, grouped by course,
 * plus a card counting downloads still in progress. initData reads the type from the arguments and
 * sets the download manager's folder and definition. It then takes the manager's task list once
 * and runs the first refresh. Later refreshes happen in onSupportVisible and reuse that same task
 * reference. For videos, completed tasks are parsed from their file names into mCacheMap, each
 * group is summed into one row by getTypeSize, and onDownloadedSizeGet shows the rows. For papers,
 * the presenter is asked instead.
 */
package com.cylavia.player.ui.video_download

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.download.Down
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.player.R
import com.cylavia.player.adapter.VideoDownloadResultAdapter
import com.cylavia.player.model.CacheListBean

import java.io.File

class VideoDownloadResultDelegate : SwipeBackMVPBaseDelegate<VideoDownloadResultPresenter>(), IDownloadResultHandler {
    companion object {
        const val KEY_DOWNLOAD_TYPE = "KEY_DOWNLOAD_TYPE"
        const val TYPE_DOWNLOAD_VIDEO = 0
        const val TYPE_DOWNLOAD_PAPER = 1

        /**
         * The type travels in the arguments Bundle and is read back in initData, so the value
         * survives fragment recreation.
         */
        fun newInstance(type: Int): VideoDownloadResultDelegate {
            return VideoDownloadResultDelegate().apply {
                arguments = Bundle().apply {
                    putInt(KEY_DOWNLOAD_TYPE, type)
                }
            }
        }
    }

    /**
     * Selects which branch refreshDownloadData takes. It is assigned in initData before the first
     * refresh.
     */
    private var mType = TYPE_DOWNLOAD_VIDEO

    private var manager: DownloadManager? = null
    /**
     * Passed to the manager as its preferred definition list in bjyDownLoad, so downloads request
     * 720P.
     */
    val definitionList = mutableListOf(VideoDefinition._720P) //下载的视频清晰度

    /**
     * Task list read from the manager in bjyDownLoad. Both video queries scan it, and null is
     * treated like an empty list.
     */
    private var allTasks: MutableList<DownloadTask>? = null

    override fun setContentView(): Any {
        return R.layout.delegate_video_download_result
    }

    override fun setPresenter(): VideoDownloadResultPresenter {
        return VideoDownloadResultPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        contentView.findViewById<CardView>(R.id.cv_downloading_info).setOnClickListener { start(VideoDownloadManageDelegate.newInstance()) }
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).layoutManager = LinearLayoutManager(context)
    }

    override fun initData(presenter: VideoDownloadResultPresenter) {
        // getInt returns 0 for a missing key, which equals TYPE_DOWNLOAD_VIDEO. Video therefore
        // applies with or without arguments.
        mType = arguments?.getInt(KEY_DOWNLOAD_TYPE) ?: TYPE_DOWNLOAD_VIDEO
        bjyDownLoad()
        refreshDownloadData()
        // Setting the flag only after the first refresh keeps onSupportVisible from loading again
        // before initData has finished.
        mIsFirstLoadFinish = true
    }

    /**
     * Maps the numeric course key parsed from a file name to that course's downloaded entries. It
     * is cleared at the start of each getDownloadedCourse.
     */
    private var mCacheMap = ArrayMap<Int, ArrayList<CacheListBean>>()

    /**
     * 百家云
     */
    private fun bjyDownLoad() {
        manager = CustomDownloadService.getDownloadManager(context)
        // On API 33 and above, files go under the app's internal files directory. Otherwise they
        // go under the external cache directory.
        if (Build.VERSION.SDK_INT >= 33) {
            manager!!.targetFolder = "" + context?.filesDir + "/bb_video_downloaded/"
        } else {
            manager!!.targetFolder = "" + context?.applicationContext?.externalCacheDir?.absolutePath + "/bb_video_downloaded/"
        }
        manager!!.preferredDefinitionList = definitionList   //设置清晰度
        manager!!.loadDownloadInfo()
        //获取所有任务
        allTasks = manager?.allTasks
        Log.e("百家云的管理类", allTasks?.size.toString())
    }

    private var mIsFirstLoadFinish = false
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (mIsFirstLoadFinish) {
            refreshDownloadData()
        }
    }

    /**
     * A video refresh fills both the completed list and the in-progress card from allTasks. A
     * paper refresh is handled entirely by the presenter.
     */
    private fun refreshDownloadData() {
        if (mType == TYPE_DOWNLOAD_VIDEO) {
            getDownloadedCourse()
            getDownloadingCourse()
        } else if (mType == TYPE_DOWNLOAD_PAPER) {
            presenter.getDownloadedPaper()
        }
    }

    /**
     * When hasData is false, the empty view is shown and the list hidden. When it is true, the
     * adapter is created on the first call only, and later calls just replace its data.
     */
    override fun onDownloadedSizeGet(hasData: Boolean, cacheList: ArrayList<CacheListBean>, cacheMap: ArrayMap<Int, ArrayList<CacheListBean>>) {
        if (hasData) {
            contentView.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.GONE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).visibility = View.VISIBLE
            if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).adapter == null) {
                val adapter = VideoDownloadResultAdapter().apply {
                    this.setNewData(cacheList)
                    setOnItemClickListener { _, _, i ->
                        val cacheBean = getItem(i) ?: return@setOnItemClickListener
                        // From getDownloadedCourse, cacheMap is mCacheMap itself, which is rebuilt
                        // on each refresh. A click therefore opens details only for a course key
                        // present in the latest grouping.
                        cacheMap[cacheBean.mCourseId]?.let {
                            start(VideoDownloadCacheDetailsDelegate.newInstance(cacheBean.mCourseId, mType))
                        }
                    }
                }
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).adapter = adapter
            } else {
                (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).adapter as VideoDownloadResultAdapter).setNewData(cacheList)
            }
        } else {
            contentView.findViewById<LinearLayout>(R.id.ll_no_data).visibility = View.VISIBLE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_download_course).visibility = View.GONE
        }
    }

    fun onDownloadingInfoGet(downloadingVideos: ArrayList<DownloadTask>) {
        // An empty list hides the card. Otherwise the card shows the number of tasks.
        if (downloadingVideos.isEmpty()) {
            contentView.findViewById<CardView>(R.id.cv_downloading_info).visibility = View.GONE
        } else {
            contentView.findViewById<CardView>(R.id.cv_downloading_info).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_downloading_count).text = downloadingVideos.size.toString()
        }
    }

    /**
     * 获取正在下载的视频
     * */
    fun getDownloadingCourse() {
        // 查询所有下载中视频
        Down.downloader?.findAllDownloading()
        // 筛选状态类型为 0 到 3 的任务
        val allDownloading = allTasks?.let {
            val list = ArrayList<DownloadTask>()
            it.forEach { d ->
                when (d.taskStatus.type) {
                    // Example: tasks with status types 1, 3 and 4 give two entries, so the card
                    // shows "2".
                    0, 1, 2, 3 -> {
                        list.add(d)
                    }
                    else -> {

                    }
                }
            }
            list
        } ?: ArrayList()

        onDownloadingInfoGet(allDownloading)
    }


    /**
     * 获取已下载完成的视频
     * */
    fun getDownloadedCourse() {
        // Clearing first stops repeated refreshes from adding the same tasks to a group twice.
        mCacheMap.clear()
        if (allTasks.isNullOrEmpty()) {
            // No tasks at all leads straight to the empty state.
            onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
            return
        }
        try {
            allTasks?.forEach {
                val videoName = it.videoDownloadInfo.videoName

                // Only the text after the last path separator is split. For example,
                // "d/c1234￥n1￥n2￥n3￥vodVideo" gives five fields: field 0 supplies the key, fields
                // 1 to 3 go into the entry, and field 4 is the video kind checked below.
                val strings = videoName.substring(videoName.lastIndexOf(File.separator) + 1).split("￥")
                // 状态类型 4 为已下载完成
                if (strings.size >= 5 && it.getTaskStatus().getType() == 4 &&
                    (TextUtils.equals("vodVideo", strings[4]) || TextUtils.equals("liveVideo", strings[4]))
                ) {
                    // 第一段的末 4 位作为课程 id
                    if (strings[0].length < 4) return@forEach
                    val month =  strings[0].substring(strings[0].length - 4, strings[0].length)

                    // The last four characters of the first segment must be digits. "ab0123" gives
                    // "0123" and key 123, so leading zeros are lost. A shorter segment or
                    // non-digits skips only that task.
                    val pair = month.toIntOrNull() ?: return@forEach
                    // Tasks whose key matches are appended to one group, one entry per task, each
                    // carrying its total length.
                    if (mCacheMap.containsKey(pair)) {
                        mCacheMap[pair]?.apply {
                            add(CacheListBean(pair, strings[1], strings[2], strings[3], it.getTotalLength(), "", ""))
                        }
                    } else {
                        mCacheMap[pair] = arrayListOf<CacheListBean>().apply {
                            add(CacheListBean(pair, strings[1], strings[2], strings[3], it.getTotalLength(), "", ""))
                        }
                    }
                }
            }
            // This runs only after every task has been scanned, so each group holds all of its
            // entries before it is summarized.
            getTypeSize()
        } catch (e: Exception) {
            e.printStackTrace()
            onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
        }
    }

    /**
     * Builds one summary row per non-empty group. The size is the sum of the group's file sizes,
     * the chapter count is the group size, and the name and logo fields come from the group's
     * first entry. For example, two entries of 10 and 30 give a size of 40 and a chapter count of
     * 2.
     */
    private fun getTypeSize() {
        val list = ArrayList<CacheListBean>()
        mCacheMap.forEach {
            if (it.value.isNotEmpty()) {
                val size = it.value.sumOf { it.mFileSize }
                val bean = CacheListBean(it.key, it.value[0].mCourseName ?: "", "", it.value[0].mCourseName
                        ?: "", size, "", it.value[0].mLogoUrl ?: "")
                bean.mChapterCount = it.value.size
                list.add(bean)
            }
        }
        // If no group produced a row, the empty state is shown even though tasks existed.
        if (list.isEmpty()) {
            onDownloadedSizeGet(false, list, mCacheMap)
        } else {
            onDownloadedSizeGet(true, list, mCacheMap)
        }

    }

}
