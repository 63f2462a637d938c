/*
 * Tests the question feed on the first page of DiscussDelegate. Each test loads the tab, waits for
 * four posts, then acts on row views and checks the recorded requests, the adapter's beans, the
 * popup or dialog, and the BlackList.json file. Blacklisting writes that file in app storage and
 * filters the list. The last test writes the file before loading, and its entry is for another
 * user, not the signed-in 1001.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavia.discuss.model.DiscussQuestionListContentBean;
import com.cylavia.discuss.ui.discuss_root.DiscussDelegate;
import com.cylavia.discuss.ui.discuss_root.DiscussQuestionSubFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import cpm.nzh.common.utils.FileUtil;

/** The circle feed on the Discuss tab, its likes, reposts, reports and blacklist. */
public class FeedTest extends DiscussScreens {

    /**
     * Loads DiscussDelegate as a tab, takes its first child page and waits until the list holds
     * exactly the given number of posts.
     */
    private DiscussQuestionSubFragment feed(int rows) {
        DiscussDelegate discuss = tab(new DiscussDelegate());
        DiscussQuestionSubFragment feed = (DiscussQuestionSubFragment) discuss.getFragments().get(0);
        awaitItems(feed, R.id.rv_content, rows);
        return feed;
    }

    private View row(DiscussQuestionSubFragment feed, int position) {
        return item(view(feed, R.id.rv_content), position);
    }

    @Test
    public void feedShowsThePostsAndALikeCountsOneMore() {
        DiscussQuestionSubFragment feed = feed(4);
        assertText("周雨桐", row(feed, 0), R.id.tv_real_name);
        // Only row 2 shows tv_top_delete, while row 0 keeps it hidden.
        assertEquals(View.VISIBLE, view(row(feed, 2), R.id.tv_top_delete).getVisibility());
        assertEquals(View.GONE, view(row(feed, 0), R.id.tv_top_delete).getVisibility());
        assertText("5", row(feed, 0), R.id.tv_fav_count);

        // A like on post 301 sends the post and its author, 2001. The count then goes from 5 to 6.
        click(row(feed, 0), R.id.iv_fav);
        Map<String, String> like = awaitSent("addRecruitDiscussLikeRecord");
        assertEquals("301", like.get("fkTeaRecruitDiscuss"));
        assertEquals("2001", like.get("receiveUserId"));
        await(() -> "6".equals(text(row(feed, 0), R.id.tv_fav_count)));
    }

    @Test
    public void unlikingALikedPostCountsOneLess() {
        DiscussQuestionSubFragment feed = feed(4);
        List<DiscussQuestionListContentBean> posts = items(view(feed, R.id.rv_content));
        // The beans are read before the click and checked after it, so the check needs the adapter
        // to change this same bean's flag. Row 1 starts liked, so the click unlikes it.
        assertEquals(1, posts.get(1).ifLikeByQA);
        click(row(feed, 1), R.id.iv_fav);
        await(() -> "7".equals(text(row(feed, 1), R.id.tv_fav_count)));
        assertEquals(0, posts.get(1).ifLikeByQA);
    }

    @Test
    public void repostSendsTheCommentWithTheSharedPost() {
        DiscussQuestionSubFragment feed = feed(4);
        click(row(feed, 0), R.id.iv_share);
        View sheet = dialog().findViewById(R.id.et_input_reason).getRootView();
        // Confirming with an empty reason shows a toast and sends no repost.
        click(sheet, R.id.claim_dialog_sure);
        assertEquals("请输入内容", toast());
        assertTrue(sentTo("addQuestionAnswersInformation").isEmpty());

        ((EditText) view(sheet, R.id.et_input_reason)).setText("一起来做");
        click(sheet, R.id.claim_dialog_sure);
        // A repost sends two requests: the new post, with its text and forwarded id 301, and a
        // share record for post 301.
        Map<String, String> repost = awaitSent("addQuestionAnswersInformation");
        assertEquals("一起来做", repost.get("discussArticleContent"));
        assertEquals("301", repost.get("fkTranspondDiscussId"));
        assertEquals("301", awaitSent("addDiscussShareRecord").get("fkTeaRecruitDiscuss"));
        awaitToast("转发成功");
    }

    @Test
    public void reportSendsTheReasonForThePost() {
        DiscussQuestionSubFragment feed = feed(4);
        click(row(feed, 0), R.id.tv_more_tip);
        click(popup().getContentView(), R.id.report_txt_btn);
        click(popup().getContentView(), R.id.report_item1_btn);
        // The feedback content combines the post id and the first report reason in one string.
        assertEquals("圈子 - id:301 - 举报内容:违法信息", awaitSent("feedback/add").get("userFeedback.content"));
    }

    @Test
    public void blacklistingAnAuthorHidesAllTheirPostsAndKeepsThemHidden() {
        DiscussQuestionSubFragment feed = feed(4);
        click(row(feed, 0), R.id.tv_more_tip);
        assertTrue(popup().isShowing());
        click(popup().getContentView(), R.id.blacklist_txt_btn);
        // Blacklisting author 2001 removes both of their posts from the four, leaving two.
        await(() -> items(view(feed, R.id.rv_content)).size() == 2);
        List<DiscussQuestionListContentBean> left = items(view(feed, R.id.rv_content));
        for (DiscussQuestionListContentBean post : left) assertFalse(post.discussUserId == 2001);
        String file = FileUtil.readDateFile("BlackList.json", RuntimeEnvironment.getApplication());
        assertTrue(file, file.contains("\"blackId\":2001") && file.contains("\"userId\":1001"));

        // Counting the list requests before the refresh lets the wait detect a new request and the
        // end of refreshing.
        int loads = sentTo("getRecruitDiscussByQAList").size();
        feed.refresh(true);
        await(() -> sentTo("getRecruitDiscussByQAList").size() > loads
                && !((SwipeRefreshLayout) view(feed, R.id.srl_container)).isRefreshing());
        // a load-more page may land beside the refresh: what counts is that no post of 2001 is back
        left = items(view(feed, R.id.rv_content));
        assertFalse(left.isEmpty());
        for (DiscussQuestionListContentBean post : left) assertFalse(post.discussUserId == 2001);
    }

    @Test
    public void anotherUsersBlacklistHidesNothing() {
        FileUtil.writeDateFile("BlackList.json", "[{\"userId\":1002,\"blackId\":2001}]".getBytes(),
                RuntimeEnvironment.getApplication());
        // Loading all four posts is the whole check. A blacklist entry written for user 1002
        // filters nothing for user 1001.
        feed(4);
    }
}
