/*
 * Hosts a swipe-back page whose tabbed ViewPager holds three lists: one user's follows, that
 * user's fans, and the black list. The user id comes in through arguments. It is read when the
 * base class asks for the pages and is passed to both follow-type sub-fragments. The black-list
 * page does not receive it.
 */
package com.cylavia.discuss.ui.discuss_follow

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.discuss.R

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator

class DiscussFollowAndFansDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate(true) {

    companion object {
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"

        fun newInstance(attentionUserId: Int): DiscussFollowAndFansDelegate {
            val delegate = DiscussFollowAndFansDelegate()
            val args = Bundle()
            args.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
            delegate.arguments = args
            return delegate
        }
    }

    private var mAttentionUserId: Int = 0

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        // Falls back to 0 when no arguments were set; getInt also gives 0 when the key is missing.
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
        val follow = DiscussFollowSubFragment.newInstance(DiscussFollowSubFragment.TYPE_FOLLOW, mAttentionUserId)
        val fans = DiscussFollowSubFragment.newInstance(DiscussFollowSubFragment.TYPE_FANS, mAttentionUserId)
        val blackList = DiscussBlackListFragment.newInstance()
        // Fragments and titles are paired by index, so this add order must match the title order
        // below.
        fragments.add(follow)
        fragments.add(fans)
        fragments.add(blackList)
        titles.add("Ta的关注")
        titles.add("Ta的粉丝")
        titles.add("Ta的黑名单")
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_follow_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_follow)
    }

    override fun setContentView(): Any = R.layout.delegate_follow

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

}
