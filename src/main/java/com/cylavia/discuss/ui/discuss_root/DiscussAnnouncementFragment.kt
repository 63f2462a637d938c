/*
 * Shows announcements as four DiscussAnnouncementSubFragment tabs in a ViewPager with a
 * MagicIndicator, and passes intent-change refreshes down to its child pages. The overridden hooks
 * supply the layout, pages, titles, indicator and pager to DiscussWithChildPageFragment.
 */
package com.cylavia.discuss.ui.discuss_root

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cylavia.discuss.R
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import java.util.ArrayList
import net.lucode.hackware.magicindicator.MagicIndicator

class DiscussAnnouncementFragment : DiscussWithChildPageFragment(), IRefreshIntent{
    override fun doExtraLazyWork(savedInstanceState: Bundle?) {
    }

    /**
     * Pages are created with arguments 0, 3, 1, 2, in that tab order. Titles pair with fragments
     * by index, so the title added fourth labels the page built with 2. Reordering one list
     * without the other would mismatch the labels.
     */
    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val fragment1 = DiscussAnnouncementSubFragment.newInstance(0)
        val fragment2 = DiscussAnnouncementSubFragment.newInstance(3)
        val fragment3 = DiscussAnnouncementSubFragment.newInstance(1)
        val fragment4 = DiscussAnnouncementSubFragment.newInstance(2)
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)
        titles.add("全部公告")
        titles.add("即将开始")
        titles.add("正在报名")
        titles.add("已经结束")
    }

    override fun setContentView(): Any {
        return R.layout.item_discuss_announcement_view_pager
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
    }

    override fun setIndicatorContainer(): MagicIndicator = contentView.findViewById(R.id.mi_discuss_announcement_type)

    override fun setViewPager(): ViewPager = contentView.findViewById(R.id.vp_discuss_announcement)

    /**
     * Forwards the change to each child page that implements IRefreshIntent; pages that don't
     * implement it are skipped.
     */
    override fun onIntentChange() {
        for (f in getFragments()) {
            if (f is IRefreshIntent) {
                f.onIntentChange()
            }
        }
    }
}
