/*
 * Lists a course's chapter items and downloads the ones the user ticks, using the Baijiayun
 * DownloadManager. newInstance puts the course in the arguments, and initData reads it back and
 * fills the adapter from presenter.getDownloadInfo(mCourseDetails, allTasks). onResume sets up the
 * manager and reloads allTasks, and onSupportVisible rebuilds the list from that data. Confirming
 * sends one token request per ticked row, and the row's courseVideoType picks the video path or
 * the live-playback path. Each token reply creates a task whose listener writes a state code into
 * the row and refreshes that adapter index. All task subscriptions collect in
 * mDownloadDisposables, which onDestroy disposes.
 */
package com.cylavia.player.ui.video_download

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.baijiayun.network.HttpException
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.adapter.VideoDownloadChapterAdapter
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.model.PlayTokenBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.delegate_video_download.view.*

/**
 *================================================
 * 下载页面
 *================================================
 */
class VideoDownloadDelegate : SwipeBackMVPBaseDelegate<VideoDownloadPresenter>() {

    // Handed to the manager as its preferred definitions on every resume; it only ever holds 720P.
    val definitionList = mutableListOf(VideoDefinition._720P)
    // Replaced on each bjyDownLoad call. Both task-creating methods dereference it with !!, so a
    // token reply that arrives before the first onResume would throw.
    private var manager: DownloadManager? = null
    // Snapshot of the manager's tasks taken at the end of bjyDownLoad, and null until that has
    // run. The presenter combines it with the course details to build the rows.
    private var allTasks: List<DownloadTask>? = null
    // Holds only the most recent subscription; each one is also added to mDownloadDisposables, so
    // earlier ones are still disposed with the screen.
    var videoDownloadDisposable: Disposable? = null
    private val mDownloadDisposables = CompositeDisposable()
    // Keeps onSupportVisible from using the lateinit course and adapter before initData has
    // assigned them.
    private var mIsFirstLoadFinish = false
    private lateinit var mCourseDetails: OnlineCourseDetailsBean
    // Mirrors the select-all icon; row clicks and the select-all button both rewrite it.
    private var mIsAllCheck = false
    private lateinit var mChapterAdapter: VideoDownloadChapterAdapter

    companion object {
        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"
        /**
         * The course is passed as a Serializable argument so initData can read it back under
         * KEY_COURSE_DETAILS.
         */
        fun newInstance(courseDetails: OnlineCourseDetailsBean) =
                VideoDownloadDelegate().apply {
                    arguments = Bundle().apply {
                        putSerializable(KEY_COURSE_DETAILS, courseDetails)
                    }
                }
    }

    override fun setContentView() = R.layout.delegate_video_download

    override fun setPresenter() = VideoDownloadPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.tl_title.setOnBackClickListener {
            pop()
        }
        contentView.tl_title.setOnConfirmClickListener {
            // Opens the result screen with 0 and clears the red dot that a successful confirm
            // turns on.
            start(VideoDownloadResultDelegate.newInstance(0))
            //改变UI显示
            contentView.tl_title.showShowConfirmDot(false)
        }
        // Only rows in state 0 or 1 can be ticked; each gets the opposite of the current flag, and
        // every other row is unticked. Example: flag false, rows in states 0, 1, 4 give ticked,
        // ticked, unticked, and the flag becomes true. If no row qualifies, the flag stays as it
        // was and a toast shows.
        contentView.ll_choose_all.setOnClickListener {
            var hasCheck = false
            mChapterAdapter.data.forEach {
                if (it.state == 0 || it.state == 1) {
                    it.isCheck = !mIsAllCheck
                    hasCheck = true
                } else {
                    it.isCheck = false
                }
            }
            mChapterAdapter.notifyDataSetChanged()
            if (hasCheck) {
                //改变全选按钮的选中状态
                mIsAllCheck = !mIsAllCheck
                setAllCheckIcon()
            } else {
                ToastUtils.showToast("暂无可下载视频")
            }
        }
        // Rows already in state 4 are skipped. hasCheck is set only after the URL check passes, so
        // if every ticked row lacks a videourl, each row's own toast shows and then the "please
        // tick" toast as well.
        contentView.tv_confirm_download.setOnClickListener {
            var hasCheck = false
            mChapterAdapter.data.forEachIndexed { index, it ->
                if (it.isCheck && it.state != 4) {
                    //开始生成token下载
                    if (it.courseVideoType == 1) {
                        // Returning here skips only this row; the other checked rows still
                        // send their token requests.
                        if (it.videourl == null || it.videourl.isEmpty()) {
                            ToastUtils.showToast("${it.name}，暂无法下载")
                            return@forEachIndexed
                        }
                        // The live request ignores the id passed here; it sends the row's videourl
                        // as roomId.
                        getLivePlayerToken(it.id.toString(), it, index)
                    } else {
                        if (it.videourl == null || it.videourl.isEmpty()) {
                            ToastUtils.showToast("${it.name}，暂无法下载")
                            return@forEachIndexed
                        }
                        // For non-live rows the videourl itself is sent as the videoIds parameter.
                        getVideoPlayToken(it.videourl.toString(), it, index)
                    }
                    hasCheck = true
                }
            }
            if (hasCheck) {
                //改变UI显示
                contentView.tl_title.showShowConfirmDot(true)
            } else {
                ToastUtils.showToast("请勾选需要下载的视频")
            }
        }
        //禁止局部刷新动画
        (contentView.rv_course_chapter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Nested scrolling is off, so the list scrolls with its parent instead of on its own.
        contentView.rv_course_chapter.isFocusableInTouchMode = false
        contentView.rv_course_chapter.isNestedScrollingEnabled = false
        contentView.rv_course_chapter.layoutManager = LinearLayoutManager(context)
    }

    override fun initData(presenter: VideoDownloadPresenter) {
        // The cast throws if the delegate was built without newInstance, since the argument would
        // then be missing.
        mCourseDetails = arguments?.getSerializable(KEY_COURSE_DETAILS) as OnlineCourseDetailsBean
        mChapterAdapter = VideoDownloadChapterAdapter()
        mChapterAdapter.setOnItemClickListener(object :
                VideoDownloadChapterAdapter.OnItemClickListener {
            // Recomputes the flag after a tap: it stays true only while every row in state 0 or 1
            // is ticked. With no such rows it is true.
            override fun onItemClick(
                    position: Int,
                    data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean
            ) {
                var isAllCheck = true
                mChapterAdapter.data.forEach {
                    //未下载和未开始的
                    if ((it.state == 0 || it.state == 1) && !it.isCheck) {
                        isAllCheck = false
                    }
                }
                mIsAllCheck = isAllCheck
                setAllCheckIcon()
            }
        })
        contentView.rv_course_chapter.adapter = mChapterAdapter
        // Rows are rebuilt from the course and whatever allTasks held at this point, which may
        // still be null.
        mChapterAdapter.setNewInstance(presenter.getDownloadInfo(mCourseDetails, allTasks))
        mIsFirstLoadFinish = true
    }

    override fun onResume() {
        super.onResume()
        //初始化Manager
        bjyDownLoad()
    }

    /**
     * 下载
     */
    private fun bjyDownLoad() {
        // Runs on every resume, so the folder, definitions and task list are reapplied each time
        // the screen returns. From API 33 files go to internal storage; below that they go to the
        // external cache directory.
        manager = CustomDownloadService.getDownloadManager(context)
        //Android 13 及以上存放在应用内部目录，否则存放在外部缓存目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            manager!!.setTargetFolder(context?.filesDir.toString() + "/bb_video_downloaded/")
        else
            manager!!.setTargetFolder(
                    context?.applicationContext?.externalCacheDir?.absolutePath + "/bb_video_downloaded/"
            )
        //获取对应清晰度的视频
        manager!!.preferredDefinitionList = definitionList
        //重新加载下载任务数据
        manager!!.loadDownloadInfo()
        //获取所有任务数据
        allTasks = manager?.allTasks
    }

    /**
     * 请求视频播放的token
     */
    fun getVideoPlayToken(
            kpointId: String,
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            index: Int
    ) {
        // tag(this) ties the request to this delegate, so OkGo can cancel it by that tag.
        OkGo.get<Model<PlayTokenBean>>(Address.TeacherAddress.URL_VOD_PLAY_YAK_TOKEN)
                .params("videoIds", kpointId)
                .tag(this)
                .execute(object :
                        LoaderNetCallBacks<Model<PlayTokenBean>>(this@VideoDownloadDelegate, true) {
                    override fun onResult(result: Model<PlayTokenBean>) {
                        if (result.success) {
                            // The token is kept on the row because the task creator reads it from
                            // there rather than taking it as a parameter.
                            data.bjyToken = result.entity!!.data.token
                            newVideoDownloadTask(data, manager, index, mChapterAdapter)
                        } else {
                            ToastUtils.showToast("获取token失败")
                        }
                    }

                    override fun onError(response: Response<Model<PlayTokenBean>>?) {
                        // Assumes OkGo always hands a non-null response here; a null one would
                        // throw inside the callback.
                        ToastUtils.showToast(response!!.message())
                    }
                })
    }

    /**
     * 请求直播的token，有ccLiveId时作为sessionId传入
     */
    fun getLivePlayerToken(
            kpointId: String,
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            index: Int
    ) {
        val map = HashMap<String, String>()
        // sessionId is added only for a non-empty ccLiveId; otherwise the map stays empty and only
        // roomId is sent.
        if (data.ccLiveId != null && !data.ccLiveId.equals("")) {
            val ccLiveId = data.ccLiveId
            map["sessionId"] = ccLiveId!!
        }
        OkGo.get<Model<PlayTokenBean>>(Address.TeacherAddress.URL_LIVE_PLAY_YDK_TOKEN)
                .params("roomId", data.videourl)
                .params(map)
                .tag(this)
                .execute(object :
                        LoaderNetCallBacks<Model<PlayTokenBean>>(this@VideoDownloadDelegate, true) {
                    override fun onResult(result: Model<PlayTokenBean>) {
                        if (result.success) {
                            //保存token
                            data.bjyToken = result.entity!!.data.token
                            // Live rows go through the playback download, which also fetches
                            // signal data, instead of the plain video download.
                            newPlaybackDownloadTask(data, manager, index, mChapterAdapter)
                        } else {
                            ToastUtils.showToast("获取token失败")
                        }
                    }

                    override fun onError(response: Response<Model<PlayTokenBean>>?) {
                        ToastUtils.showToast(response!!.message())
                    }
                })
    }

    /**
     * 方式一：只能下载视频
     */
    fun newVideoDownloadTask(
            childBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            manager: DownloadManager?,
            index: Int,
            mChapterAdapter: VideoDownloadChapterAdapter
    ) {
        // videourl.toLong() runs before the Rx chain exists, so a non-numeric value throws
        // NumberFormatException into the token callback. That happens before any subscription is
        // made.
        videoDownloadDisposable = manager!!.newVideoDownloadTask(
                childBean.videoDownloadPath,
                childBean.videourl.toLong(),//视频的id
                childBean.bjyToken,//视频的token
                ""
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ task: DownloadTask? ->
                    childBean.downloadModel = task?.videoDownloadInfo
                    // Listener effects: started marks the row 4 and refreshes it, finish marks it
                    // 3, paused keeps it at 4. An error toasts and refreshes the row without
                    // changing its state.
                    task?.start()
                    task?.setDownloadListener(object : DownloadListener {
                        override fun onStarted(downloadTask: DownloadTask) {
                            childBean.state = 4
                            mChapterAdapter.notifyItemChanged(index)
                        }

                        override fun onProgress(downloadTask: DownloadTask) {}

                        override fun onFinish(downloadTask: DownloadTask) {
                            childBean.state = 3
                            mChapterAdapter.notifyItemChanged(index)
                        }

                        override fun onError(downloadTask: DownloadTask, e: HttpException) {
                            e.printStackTrace()
                            ToastUtils.showToast("${childBean.name}，下载失败")
                            mChapterAdapter.notifyItemChanged(index)
                        }

                        override fun onPaused(downloadTask: DownloadTask) {
                            childBean.state = 4
                        }

                        override fun onDeleted(downloadTask: DownloadTask) {}
                    })
                    // Refreshes the row once the task exists so its newly attached downloadModel
                    // is shown.
                    mChapterAdapter.notifyItemChanged(index)
                }) { obj: Throwable ->
                    obj.printStackTrace()
                    Toast.makeText(context, obj.message, Toast.LENGTH_LONG).show()
                }
        // Collected so onDestroy can cancel any subscription that is still pending.
        videoDownloadDisposable?.let { mDownloadDisposables.add(it) }
    }

    /**
     * 方式二：下载回放视频
     */
    private fun newPlaybackDownloadTask(
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            manager: DownloadManager?,
            index: Int,
            mChapterAdapter: VideoDownloadChapterAdapter?
    ) {
        // Without a ccLiveId the recording id is 0; a non-numeric ccLiveId makes toInt() throw
        // before the task is requested.
        var ccLiveId = 0
        //没有ccLiveId时传0
        if (data.ccLiveId != null && !data.ccLiveId.equals("")) ccLiveId =
                data.ccLiveId.toInt()
        Log.e("缓存", "${data.videoDownloadPath}")
        videoDownloadDisposable = manager!!.newPlaybackDownloadTask(
                data.videoDownloadPath,
                data.videourl.toLong(),  //视频的id
                ccLiveId,  //录制id
                data.bjyToken,
                ""
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ task: DownloadTask? ->
                    data.downloadModel = task?.videoDownloadInfo
                    // Playback tasks carry separate signal data, which is kept on the row next to
                    // the video info.
                    data.singleDownloadModel = task?.signalDownloadInfo
                    task?.start()
                    // Unlike the video listener, onStarted here sets state 4 without a refresh,
                    // onFinish refreshes without setting state 3, and errors are only printed.
                    task?.setDownloadListener(object : DownloadListener {
                        override fun onStarted(downloadTask: DownloadTask) {
                            data.state = 4
                        }
                        override fun onProgress(downloadTask: DownloadTask) {}
                        override fun onFinish(downloadTask: DownloadTask) {
                            mChapterAdapter?.notifyItemChanged(index)
                        }

                        override fun onError(downloadTask: DownloadTask, e: HttpException) {
                            e.printStackTrace()
                        }

                        override fun onPaused(downloadTask: DownloadTask) {
                            data.state = 4
                        }
                        override fun onDeleted(downloadTask: DownloadTask) {}
                    })
                    mChapterAdapter?.notifyItemChanged(index)
                }) { obj: Throwable ->
                    obj.printStackTrace()
                    // As on the plain video path, a failure to create the playback task is also
                    // shown to the user.
                    Toast.makeText(context, obj.message, Toast.LENGTH_LONG).show()
                }
        videoDownloadDisposable?.let { mDownloadDisposables.add(it) }
    }

    // Runs when the screen becomes visible again, for example after returning from the result
    // screen. It rebuilds the rows from the allTasks snapshot taken in bjyDownLoad.
    override fun onSupportVisible() {
        super.onSupportVisible()
        //更新数据
        if (mIsFirstLoadFinish)
            mChapterAdapter.setNewInstance(presenter.getDownloadInfo(mCourseDetails, allTasks))
    }

    override fun onDestroy() {
        // Disposed before the base teardown, so no download callback tries to update the adapter
        // afterwards.
        mDownloadDisposables.dispose()
        super.onDestroy()
    }

    /**
     * 设置全选按钮的状态
     */
    private fun setAllCheckIcon() {
        // Picks the checked or unchecked background from mIsAllCheck; every change to the flag
        // calls this to keep the icon in step.
        if (mIsAllCheck) contentView.iv_choose_all.setBackgroundResource(R.mipmap.checked_mark)
        else contentView.iv_choose_all.setBackgroundResource(R.drawable.unchecked_mark)
    }
}
