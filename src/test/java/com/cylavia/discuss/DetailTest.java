/*
 * Exercises the circle's post detail screen on the DiscussScreens host: a question post with its
 * comments, an official notice with related courses and classes, a reply written in the
 * add-comment screen, and a web announcement. Each check reads the last recorded request to an
 * endpoint, or waits on view state that changes once a response is applied.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.BaseShareDialog;
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate;
import com.cylavia.discuss.ui.discuss_detail_add_comment.DiscussDetailAddCommentDelegate;
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate;

import org.junit.Test;

import java.util.Map;

/** A post with its comments, a reply with the comment screen, a web announcement. */
public class DetailTest extends DiscussScreens {

    /**
     * Opens question post 301 and waits until sv_content is visible, which marks the post as
     * loaded. The layout call then binds the comment rows so they can be read.
     */
    private DiscussDetailDelegate post() {
        DiscussDetailDelegate detail = start(DiscussDetailDelegate.Companion.newInstance(301, DiscussDetailDelegate.TYPE_QUESTION));
        await(() -> detail.requireView().findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        layout();
        return detail;
    }

    @Test
    public void postShowsItsTextWithTopicAndMentionAndItsComments() {
        DiscussDetailDelegate detail = post();
        assertText("周雨桐", detail.requireView(), R.id.tv_real_name);
        assertText("总共3条评论", detail.requireView(), R.id.tv_comment_count);
        RecyclerView comments = view(detail, R.id.rv_comment);
        assertEquals(3, items(comments).size());
        assertText("第12题选C，考的是最近发展区", item(comments, 0), R.id.tv_content);

        // Liking the first comment sends that comment's id, 501. Its like count then changes to 3
        // once the response is applied.
        click(item(comments, 0), R.id.iv_fav);
        Map<String, String> like = awaitSent("addRecruitDiscussLikeRecord");
        assertEquals("501", like.get("fkTeaRecruitDiscussComment"));
        await(() -> "3".equals(text(item(comments, 0), R.id.tv_fav_count)));

        // the text's #topic# is a link and its @name is coloured
        TextView content = view(detail, R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        String s = text.toString();
        // Exactly one ClickableSpan covers the whole text. It spans the topic with both hash marks
        // included.
        ClickableSpan[] topics = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, topics.length);
        assertEquals("#教综真题#", s.substring(text.getSpanStart(topics[0]), text.getSpanEnd(topics[0])));
        // Only spans touching the single '@' character are fetched. The first of these must cover
        // the full mention.
        ForegroundColorSpan[] mentions = text.getSpans(s.indexOf('@'), s.indexOf('@') + 1, ForegroundColorSpan.class);
        assertEquals("@陈老师", s.substring(text.getSpanStart(mentions[0]), text.getSpanEnd(mentions[0])));
        // The span's onClick is called directly, and the idle runs the screen start it posts. The
        // topic screen then requests its details with the title stripped of the hash marks.
        topics[0].onClick(content);
        idle();
        awaitTop(DiscussTopicDetailDelegate.class);
        assertEquals("教综真题", awaitSent("getTopicDetails").get("topicTitle"));
    }

    @Test
    public void officialNoticeShowsItsRelatedCoursesAndClasses() {
        DiscussDetailDelegate detail = start(DiscussDetailDelegate.Companion.newInstance(401, DiscussDetailDelegate.TYPE_OFFICIAL));
        // The official notice fills three related courses and two related classes. The course
        // request carries their ids as one comma-joined field.
        awaitItems(detail, R.id.notice_detail_recy_wangke, 3);
        awaitItems(detail, R.id.notice_detail_recy_class, 2);
        assertEquals("81,82,83", awaitSent("getCourseByIds").get("fkAnnouncementCourseIds"));
        assertEquals(View.VISIBLE, view(detail, R.id.ll_official_extra_container).getVisibility());
    }

    @Test
    public void replyToACommentIsSentAndJoinsTheList() {
        DiscussDetailDelegate detail = post();
        RecyclerView comments = view(detail, R.id.rv_comment);
        click(item(comments, 0), R.id.iv_comment);
        DiscussDetailAddCommentDelegate reply = awaitTop(DiscussDetailAddCommentDelegate.class);
        EditText input = view(reply, R.id.et_input);
        // The reply hint names the commenter. The request that follows targets post 301, comment
        // 501 and its author, 2002.
        assertEquals("回复孙浩然：", input.getHint().toString());
        input.setText("谢谢分享");
        click(reply, R.id.tv_confirm);

        Map<String, String> sentReply = awaitSent("addRecruitDiscussComment");
        assertEquals("301", sentReply.get("fkTeaRecruitDiscuss"));
        assertEquals("501", sentReply.get("fkTeaRecruitDiscussComment"));
        assertEquals("2002", sentReply.get("receiveUserId"));
        assertEquals("谢谢分享", sentReply.get("discussCommentContent"));
        // After sending, the add-comment screen closes, and the detail screen's list grows from
        // three comments to four, with the count text following.
        awaitTop(DiscussDetailDelegate.class);
        await(() -> items(comments).size() == 4);
        assertText("总共4条评论", detail.requireView(), R.id.tv_comment_count);
    }

    @Test
    public void webAnnouncementLoadsItsPageAndSharesIt() {
        String url = Backend.get().url("page/banner1.html");
        DiscussDetailDelegate detail = start(DiscussDetailDelegate.Companion.newInstance(url));
        assertEquals(View.VISIBLE, view(detail, R.id.cv_web_container).getVisibility());
        WebView page = view(detail, R.id.wv_content);
        // The loaded URL has ?isApp=1 appended, while the share dialog keeps the URL as given,
        // without the suffix.
        assertEquals(url + "?isApp=1", shadowOf(page).getLastLoadedUrl());

        click(view(detail, R.id.tl_title), R.id.iv_share);
        assertTrue(dialog() instanceof BaseShareDialog);
        assertEquals(url, ((BaseShareDialog) dialog()).getHtmlUrl());
    }
}
