/*
 * Checks the exam-news announcement pages. A tab page holds DiscussAnnouncementFragment, whose
 * pager holds one DiscussAnnouncementSubFragment per sign-up state. The saved exam intent is set
 * first, then each page's list is awaited and its search request fields are read. Opening an item
 * starts the detail screen in its web form.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Hosts;
import com.cylavia.discuss.model.DiscussAnnouncementListContentBean;
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate;
import com.cylavia.discuss.ui.discuss_root.DiscussAnnouncementFragment;
import com.cylavia.discuss.ui.discuss_root.DiscussAnnouncementSubFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Exam-news announcements by sign-up state, from the news site. Nothing in the app holds the pages. */
public class ExamNewsTest extends DiscussScreens {

    /**
     * Indexes news.getFragments(), whose order matches the pager's tabs. Any other fragment type
     * there would throw a ClassCastException.
     */
    private DiscussAnnouncementSubFragment page(DiscussAnnouncementFragment news, int index) {
        return (DiscussAnnouncementSubFragment) news.getFragments().get(index);
    }

    @Test
    public void newsListsEachSignUpStateAndOpensAnAnnouncement() {
        // Saved before the tab loads, so the first search request already sees the intent.
        intent(1, "教师招聘");
        // a tab page holds the news pages as its child, as the Discuss tab holds its pages
        DiscussAnnouncementFragment news = new DiscussAnnouncementFragment();
        tab(new Hosts.Tabs(news));
        idle();
        layout();
        // The first page waits for six items. Its request asks for sign-up state 0 on channel
        // 1922, starting from pageNo 0.
        List<DiscussAnnouncementListContentBean> all = awaitItems(page(news, 0), R.id.rv_content, 6);
        Map<String, String> first = awaitSent("contentSearch.jspx");
        assertEquals("0", first.get("signStatus"));
        assertEquals("1922", first.get("channelId"));
        assertEquals("0", first.get("pageNo"));
        RecyclerView list = view(page(news, 0), R.id.rv_content);
        assertText("正在报名", item(list, 0), R.id.tv_status);
        assertText("江苏 无锡", item(list, 1), R.id.tv_area);
        assertText("全国", item(list, 3), R.id.tv_area);
        assertText("已经结束", item(list, 4), R.id.tv_status);
        assertEquals(7001, all.get(0).id);

        // the second tab is 即将开始, sign-up state 3
        ((ViewPager) view(news, R.id.vp_discuss_announcement)).setCurrentItem(1);
        idle();
        layout();
        List<DiscussAnnouncementListContentBean> upcoming = awaitItems(page(news, 1), R.id.rv_content, 2);
        assertEquals("3", awaitSent("contentSearch.jspx").get("signStatus"));
        RecyclerView soon = view(page(news, 1), R.id.rv_content);
        assertText("即将开始", item(soon, 1), R.id.tv_status);

        // Tapping the first upcoming item opens the detail screen. Its loaded URL is built from
        // that item's id with ?isApp=1 appended.
        item(soon, 0).performClick();
        DiscussDetailDelegate detail = awaitTop(DiscussDetailDelegate.class);
        String url = shadowOf((WebView) view(detail, R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/gwynews/" + upcoming.get(0).id + "?isApp=1"));
    }
}
