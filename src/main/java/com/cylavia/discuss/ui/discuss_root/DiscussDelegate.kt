/*
 * Builds the discussion home screen: a header with intent labels, user avatar and search entry,
 * above a pager with three tabs for the question square, study groups and official notices.
 * initView wires the header clicks and registers two local broadcast receivers, which redraw the
 * new-message dot and the avatar. onDestroyView unregisters them when mHasRegisterReceiver shows
 * both were registered. onIntentChange refreshes the header labels and passes the change to each
 * child tab that implements IRefreshIntent.
 */
package com.cylavia.discuss.ui.discuss_root

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.IndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.ui.CustomTopIntentLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.ui.discuss_search.DiscussSearchDelegate
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate
import com.cylavia.discuss.utils.Check32UserUtils
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class DiscussDelegate : IndicatorWithViewPagerBaseDelegate(), IRefreshIntent {

    /**
     * Becomes true only after both receivers are registered, and guards the unregistering in
     * onDestroyView.
     */
    private var mHasRegisterReceiver = false
    /**
     * Set in initFragments from the selected intent name to 1 or 2. It stays at its previous
     * value, initially 0, when the name is empty.
     */
    var announcementType: Int = 0
    override fun setContentView(): Any = R.layout.delegate_discuss

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        // Sizes the spacer view to the status bar height so the header starts below it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        // Passing true skips the mIsViewCreated check inside refreshTopIntentLayout.
        refreshTopIntentLayout(true)
        refreshUserHead()
        contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setOnClickListener {
            // All three listeners start pages on parentSupportFragment, so nothing opens when it
            // is null.
            parentSupportFragment?.start(ChooseIntentManageDelegate.newInstance(true))
        }
        contentView.findViewById<FrameLayout>(R.id.fl_head_container).setOnClickListener {
            parentSupportFragment?.start(DiscussUserInfoDelegate.newInstance(SpUtils.readUserId()))
        }
        contentView.findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            parentSupportFragment?.start(DiscussSearchDelegate.newInstance())
        }

        // If context is null, initView returns here and the flag stays false, so onDestroyView
        // skips unregistering.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(mRefreshDiscussNewMessageCountReceiver, IntentFilter("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT"))
        } ?: return
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(mRefreshDiscussUserHeadReceiver, IntentFilter("INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD"))
        } ?: return
        mHasRegisterReceiver = true
    }

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById(R.id.mi_discuss_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_discuss)

    /**
     * Fragments and titles are added in matching order, so tab 0 is "圈子广场" with
     * DiscussQuestionSubFragment, tab 1 the study group and tab 2 the official notices. Reordering
     * one list without the other mismatches the titles.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val intentManageName = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intentManageName)) {
            val firstChar = intentManageName.substring(0, 1)
            val thirdChar = intentManageName.substring(2, 3)
            // The first and third characters are joined and compared with the literal. A match
            // gives 1, and any other non-empty name gives 2.
            if (firstChar + thirdChar == "教招") {
                // 教招
                announcementType = 1
            } else {
                announcementType = 2
            }
        }

        val fragment3 = DiscussOfficialFragment()
        val fragment1 = DiscussQuestionSubFragment.newInstance(0)
        val fragment2 = DiscussStudyFragment()
        ExamInformationFragment.newInstance(announcementType, "1")
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        titles.add("圈子广场")
        titles.add("学习小组")
        titles.add("官方通告")
        // The dot is only updated if mIsViewCreated is already true at this point.
        refreshNewMessageCount()
    }

    /**
     * 刷新头部intent标签
     */
    fun refreshTopIntentLayout(isFirstLoad: Boolean = false) {
        // Without isFirstLoad, the header is left unchanged until the view has been created.
        if (mIsViewCreated || isFirstLoad) {
            contentView.findViewById<CustomTopIntentLayout>(R.id.til_intent).setIntentAndArea(
                    IntentUtils.getIntentAreaName(),
                    IntentUtils.getIntentManageName(),
                    IntentUtils.getPaperClassNameByCode(),
                    IntentUtils.getPaperSubjectNameByCode())
        }
    }

    /**
     * 刷新用户头像
     */
    private fun refreshUserHead() {
        ImageUtils.loadHeadImage(context,SpUtils.readString(SpType.USER_HEAD),contentView.findViewById(R.id.civ_head))
        // The VIP tip shows only when Check32UserUtils.is32User accepts the stored user id.
        if (Check32UserUtils.is32User(SpUtils.readUserId())) {
            contentView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.GONE
        }
        // setPadding takes pixels, so this insets the avatar by 2 px and leaves the gray circle
        // background visible around it.
        contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2,2,2,2)
        contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)
    }

    /**
     * 刷新头像角标
     */
    private fun refreshNewMessageCount() {
        if (mIsViewCreated) {
            // Both conditions are needed: a count of 3 with an empty id string still hides the
            // dot.
            if (SpUtils.readInt(SpType.SHOW_NEW_MESSAGE_COUNT) > 0 && SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS).isNotEmpty()) {
                contentView.findViewById<CustomCircleImageView>(R.id.civ_new_message_dot).visibility = View.VISIBLE
            } else {
                contentView.findViewById<CustomCircleImageView>(R.id.civ_new_message_dot).visibility = View.GONE
            }
        }
    }

    /**
     * 刷新新消息角标广播
     */
    private val mRefreshDiscussNewMessageCountReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Runs on each "INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT" local broadcast once
        // initView has registered it.
        override fun onReceive(context: Context, intent: Intent) {
            refreshNewMessageCount()
        }
    }


    private val mRefreshDiscussUserHeadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reloads the avatar and the VIP tip on each "INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD"
        // broadcast.
        override fun onReceive(context: Context, intent: Intent) {
            refreshUserHead()
        }
    }

    override fun onIntentChange() {
        refreshTopIntentLayout()
        // Children that do not implement IRefreshIntent are skipped.
        for (fragment in getFragments()) {
            if (fragment is IRefreshIntent) {
                (fragment as IRefreshIntent).onIntentChange()
            }
        }
    }

    override fun onDestroyView() {
        // Unregistering happens before super.onDestroyView. The flag is then cleared so a later
        // call does not unregister again.
        if (mHasRegisterReceiver) {
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(mRefreshDiscussNewMessageCountReceiver)
            } ?: return
            context?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(mRefreshDiscussUserHeadReceiver)
            } ?: return
            mHasRegisterReceiver = false
        }
        super.onDestroyView()
    }
}
