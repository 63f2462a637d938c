/*
 * Drives two discuss screens through the helpers inherited from DiscussScreens. A topic detail
 * page is opened with a hash-wrapped title, its posts are read, and joining goes through a group
 * dialog to the add screen. The search page sends a typed keyword, shows the matching posts, and
 * shows that keyword as history when a new search page is opened.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate;
import com.cylavia.discuss.ui.discuss_search.DiscussQuestionSearchFragment;
import com.cylavia.discuss.ui.discuss_search.DiscussSearchDelegate;
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate;

import org.junit.Test;

/** A #topic feed, and searching the circle with its history. */
public class TopicSearchTest extends DiscussScreens {

    @Test
    public void topicFeedShowsTheTopicAndItsPostsAndJoinsThroughAGroup() {
        // The title is passed with its hash marks. It is shown with spaces inside the marks and
        // sent without them, as the next two lines check.
        DiscussTopicDetailDelegate topic = start(DiscussTopicDetailDelegate.Companion.newInstance("#教综真题#"));
        await(() -> "# 教综真题 #".equals(text(topic, R.id.detail_title)));
        assertEquals("教综真题", awaitSent("getTopicDetails").get("topicTitle"));
        assertText("3560 浏览", topic.requireView(), R.id.tv_see_num);
        RecyclerView posts = view(topic, R.id.rv_content);
        // Waits for two rows before reading the post at position 1.
        awaitItems(topic, R.id.rv_content, 2);
        assertText("#教综真题# 2025年江苏卷第5题有争议吗", item(posts, 1), R.id.tv_content);

        // Join opens a dialog listing groups. Once three are loaded, tapping the one at position 1
        // must leave DiscussAddDelegate on top.
        click(topic, R.id.tv_join);
        await(() -> dialog() != null && dialog().isShowing());
        RecyclerView groups = dialog().findViewById(R.id.add_group_discuss);
        await(() -> items(groups).size() == 3);
        item(groups, 1).performClick();
        awaitTop(DiscussAddDelegate.class);
    }

    @Test
    public void searchSendsTheKeywordShowsPostsAndKeepsTheHistory() {
        DiscussSearchDelegate search = start(DiscussSearchDelegate.Companion.newInstance());
        // No search has run yet, so the history block starts hidden.
        assertEquals(View.GONE, view(search, R.id.ll_search_history_container).getVisibility());
        ((EditText) view(search, R.id.et_search_input)).setText("真题");
        // With text in the input, the cancel button is labelled as search, and tapping it sends
        // the keyword.
        assertText("搜索", search.requireView(), R.id.tv_cancel);
        click(search, R.id.tv_cancel);
        assertEquals("真题", awaitSent("getRecruitDiscussByQAList").get("discussArticleContent"));
        // The matching posts live in the page's first child fragment.
        DiscussQuestionSearchFragment posts = (DiscussQuestionSearchFragment) search.getFragments().get(0);
        awaitItems(posts, R.id.rv_content, 4);

        // Popping the page and opening a fresh one shows that the history outlives the screen
        // instance, with exactly one entry.
        search.pop();
        idle();
        DiscussSearchDelegate again = start(DiscussSearchDelegate.Companion.newInstance());
        assertEquals(View.VISIBLE, view(again, R.id.ll_search_history_container).getVisibility());
        RecyclerView history = view(again, R.id.rv_search_history);
        assertText("真题", item(history, 0), R.id.tv_search_history);
        assertTrue(history.getAdapter().getItemCount() == 1);
    }
}
