/*
 * Drives the user home screen: a header with nickname and avatar, a four-column grid of shortcut
 * items that open other screens, a QR-scan button gated on camera permission, and a cache-clear
 * action. User data comes from UserPresenter, which calls back into onGetUserInfoSuccess or
 * onGetUserInfoFail; a success updates the header and rebroadcasts the info to other listeners. A
 * fetch is triggered by lazy init, by a local refresh broadcast and by a RESULT_OK return from the
 * user-info screen. The refresh receiver is registered in initView and unregistered in
 * onDestroyView, and the mHasRegisterReceiver flag keeps those two steps paired.
 */
package com.cylavia.user.ui.user_root

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.easypermission.EasyPermission
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.permission.PermissionUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.ui.service.ServiceDelegate
import com.cylavia.player.ui.video_download.VideoDownloadResultDelegate
import com.cylavia.ui.my_test.MyTestDelegate
import com.cylavia.user.R
import com.cylavia.user.model.UserItemBean
import com.cylavia.user.ui.about.AboutDelegate
import com.cylavia.user.ui.setting.SettingDelegate
import com.cylavia.user.ui.user_comment.UserCommentDelegate
import com.cylavia.user.ui.user_coupon.UserCouponDelegate
import com.cylavia.user.ui.user_fav_online_course.UserFavOnlineCourseDelegate
import com.cylavia.user.ui.user_feed_back.UserFeedbackDelegate
import com.cylavia.user.ui.user_info.UserInfoDelegate
import com.cylavia.user.ui.user_message.UserMessageDelegate
import com.cylavia.user.ui.user_notice.UserNoticeDelegate
import com.cylavia.user.ui.user_offline_course.UserOfflineCourseDelegate
import com.cylavia.user.ui.user_online_course.UserOnlineCourseDelegate
import com.cylavia.user.ui.user_root.adapter.UserItemAdapter

import cpm.nzh.common.utils.DensityUtil

import pub.devrel.easypermissions.EasyPermissions

class UserDelegate : MVPBaseDelegate<UserPresenter>() {

    companion object {
        /**
         * Request code passed to startForResult for the user-info screen; onFragmentResult matches
         * it to decide whether to refetch.
         */
        const val REQUEST_FOR_USER_INFO_CHANGE = 10001
    }

    /**
     * Holds the subject read from SpUtils at click time, which is then passed to MyTestDelegate.
     */
    private var mPaperSubject: Int = 0
    /**
     * Set only after a successful registration, so onDestroyView unregisters only a receiver that
     * was actually registered.
     */
    private var mHasRegisterReceiver: Boolean = false

    /**
     * Listens for the local refresh-page broadcast; every broadcast re-fetches user info through
     * refreshData.
     */
    private val mRefreshUserInfoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshData()
        }
    }

    override fun setContentView(): Any = R.layout.delegate_user

    override fun isLazy(): Boolean = true

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so the header content sits below the
        // status bar.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.statusBarHeight
        contentView.findViewById<ImageView>(R.id.iv_qr_scan).setOnClickListener {
            // With the camera permissions already held, scanning is started by a local broadcast
            // rather than handled in this screen.
            if (EasyPermissions.hasPermissions(requireActivity(), *PermissionUtils.getPermissions3())) {
                sendLocalBroadcast("INTENT_FILTER_QR_SCAN")
            } else {
                // The stored flag decides the path: the first denied tap asks the system for
                // permission and shows an explanation, and the flag is cleared so every later
                // denied tap shows a dialog pointing to the settings page instead.
                if (SpUtils.getPerCameraScan()) {
                    SpUtils.putPerCameraScan(false)
                    val message = StringBuilder()
                    if (!EasyPermissions.hasPermissions(requireActivity(), *PermissionUtils.getPermissions3())) {
                        message.append("相机权限：用于拍照答题、资料缓存和编辑头像等场景。\n")
                    }
                    message.append("我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能")
                    if (!EasyPermissions.hasPermissions(requireActivity(), *PermissionUtils.getPermissions3())) {
                        EasyPermissions.requestPermissions(
                            this,
                            "示例应用正常运行需要申请部分权限，请允许权限",
                            2,
                            *PermissionUtils.getPermissions3()
                        )
                        // The notice stays up next to the system prompt and is removed in
                        // onRequestPermissionsResult.
                        showPermissionNotice("权限申请温馨提示", message.toString())
                    }
                } else {
                    val dialog = AlertDialog.Builder(requireContext())
                    dialog.setTitle("开启相机权限")
                    dialog.setMessage("您还没有开启相机权限，暂时无法使用此功能")
                    dialog.setNegativeButton("取消") { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    dialog.setPositiveButton("去设置") { _, _ ->
                        EasyPermission.openSettingPage(requireContext())
                    }
                    dialog.setCancelable(false)
                    val create = dialog.create()
                    create.show()
                    // The window size is applied after show(), giving the dialog a fixed 320dp
                    // width and a content-wrapped height.
                    create.window?.setLayout(
                        DensityUtil.dip2px(requireContext(), 320),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
        contentView.findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            parentSupportFragment?.start(SettingDelegate.newInstance())
        }
        contentView.findViewById<LinearLayout>(R.id.lin_my_record).setOnClickListener {
            // Re-read on each click, so a subject changed elsewhere is picked up without
            // recreating this screen.
            mPaperSubject = SpUtils.getPaperSubject()
            parentSupportFragment?.start(MyTestDelegate.newInstance(mPaperSubject))
        }
        contentView.findViewById<RelativeLayout>(R.id.rl_top_container).setOnClickListener {
            // Started for a result so that an edited profile returning RESULT_OK triggers a
            // refresh in onFragmentResult.
            parentSupportFragment?.startForResult(
                UserInfoDelegate.newInstance(),
                REQUEST_FOR_USER_INFO_CHANGE
            )
        }
        contentView.findViewById<LinearLayout>(R.id.ll_my_online_course).setOnClickListener {
            parentSupportFragment?.start(UserOnlineCourseDelegate.newInstance())
        }
        contentView.findViewById<LinearLayout>(R.id.ll_my_offline_course).setOnClickListener {
            parentSupportFragment?.start(UserOfflineCourseDelegate.newInstance())
        }
        (contentView.findViewById<RecyclerView>(R.id.rv_content).itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations =
            false
        // Change animations are turned off so items rebind without a crossfade, and nested
        // scrolling is disabled so the grid scrolls with its parent instead of on its own.
        contentView.findViewById<RecyclerView>(R.id.rv_content).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_content).isFocusableInTouchMode = false
        // The grid has four columns.
        contentView.findViewById<RecyclerView>(R.id.rv_content).layoutManager =
            GridLayoutManager(context, 4)
        val adapter = UserItemAdapter(4)
        // Dispatch goes by bean.id, not by position, because the ids in mUserItems are not
        // contiguous; for example, position 4 holds id 5 and opens the coupon screen.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position) ?: return@setOnItemClickListener
            when (bean.id) {
                0 -> {
                    parentSupportFragment?.start(UserNoticeDelegate.newInstance())
                }
                1 -> {
                    parentSupportFragment?.start(UserMessageDelegate.newInstance())
                }
                2 -> {
                    parentSupportFragment?.start(ServiceDelegate.newInstance())
                }
                3 -> {
                    // Ids 3 and 4 open the same download screen with argument 0 or 1.
                    parentSupportFragment?.start(VideoDownloadResultDelegate.newInstance(0))
                }
                4 -> {
                    parentSupportFragment?.start(VideoDownloadResultDelegate.newInstance(1))
                }
                5 -> {
                    parentSupportFragment?.start(UserCouponDelegate.newInstance())
                }
                6 -> {
                    parentSupportFragment?.start(UserCommentDelegate.newInstance())
                }
                7 -> {
                    parentSupportFragment?.start(UserFavOnlineCourseDelegate.newInstance())
                }
                9 -> {
                    parentSupportFragment?.start(UserFeedbackDelegate.newInstance())
                }
                10 -> {
                    parentSupportFragment?.start(AboutDelegate.newInstance())
                }
                11 -> {
                    // Id 11 clears the cache through the presenter, which reports the freed size
                    // to onCleanSystemCacheSuccess.
                    presenter.cleanSystemCache()
                }
            }
        }
        // mUserItems is declared at the end of the class, but property initializers run during
        // construction, so the list is filled before initView runs.
        adapter.setNewData(mUserItems)
        contentView.findViewById<RecyclerView>(R.id.rv_content).adapter = adapter
        // The receiver is registered only while a context is attached, and the flag records that
        // it was.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                mRefreshUserInfoReceiver,
                IntentFilter("INTENT_FILTER_REFRESH_USER_PAGE")
            )
            mHasRegisterReceiver = true
        }
    }

    override fun initLazyData(presenter: UserPresenter) {
        // When a nonzero user id is stored, the cached nickname and avatar are shown at once,
        // before the network result arrives.
        if (SpUtils.readUserId() != 0) {
            contentView.findViewById<TextView>(R.id.tv_user_name)
                .text = SpUtils.readString(SpType.USER_NICK_NAME)
            ImageUtils.loadHeadImage(
                context,
                SpUtils.readString(SpType.USER_HEAD),
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head)
            )
        }
        // The fetch runs whether or not a user id is stored; refreshData passes the stored id as
        // is.
        refreshData()
    }

    override fun setPresenter(): UserPresenter {
        return UserPresenter(this)
    }

    fun refreshData() {
        // The guard keeps refresh broadcasts or results that arrive before the view exists from
        // reaching the presenter or the views.
        if (mIsViewCreated) {
            presenter.getUserInfo(SpUtils.readUserId())
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_USER_INFO_CHANGE && resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }

    fun onGetUserInfoSuccess(userInfo: UserInfoDetailsBean) {
        // The fetched info is rebroadcast first so other listeners receive it, and then the header
        // is updated.
        sendLocalBroadcast("INTENT_FILTER_GET_USER_INFO_SUCCESS", "KEY_USER_INFO", userInfo)
        contentView.findViewById<TextView>(R.id.tv_user_name).text = userInfo.nickname
        ImageUtils.loadHeadImage(
            context,
            ImageUtils.formatImageUrl(userInfo.avatar),
            contentView.findViewById<CustomCircleImageView>(R.id.civ_head)
        )
    }

    fun onGetUserInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onCleanSystemCacheSuccess(cacheSize: Long) {
        // cacheSize was measured before deletion, so it reports the amount removed.
        ToastUtils.showToast("已清除缓存：${StringUtils.formatFileSize(cacheSize)}")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 2 matches the request made in initView; scanning starts only when exactly one
        // result came back and it was granted.
        if (requestCode == 2 && grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendLocalBroadcast("INTENT_FILTER_QR_SCAN")
        }
        // The permission notice is hidden whatever the outcome.
        hidePermissionNotice()
    }

    override fun onDestroyView() {
        // The receiver is unregistered only if it was registered, so refresh broadcasts stop
        // reaching this delegate once its view is gone.
        if (mHasRegisterReceiver) {
            context?.let {
                LocalBroadcastManager.getInstance(it)
                    .unregisterReceiver(mRefreshUserInfoReceiver)
            } ?: return
            mHasRegisterReceiver = false
        }
        super.onDestroyView()
    }

    /**
     * Each id is what the click handler matches on; an item's place in the list only sets its
     * position in the grid.
     */
    private val mUserItems = arrayListOf(
        UserItemBean(0, R.mipmap.user_notice, "订阅公告"),
        UserItemBean(1, R.mipmap.user_message, "通知"),
        UserItemBean(2, R.mipmap.user_query, "咨询"),
        UserItemBean(3, R.mipmap.user_video_cache, "视频缓存"),
        UserItemBean(5, R.mipmap.user_coupon, "代金券"),
        UserItemBean(7, R.mipmap.user_fav, "收藏"),
        UserItemBean(9, R.mipmap.user_feed_back, "反馈"),
        UserItemBean(10, R.mipmap.user_about, "关于"),
        UserItemBean(11, R.mipmap.user_clean_cache, "清除缓存")
    )

}
