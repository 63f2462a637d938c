/*
 * Exercises the detail screen of announcement 811: what it loads and shows, likes, comments and
 * replies, deleting comments, reposting and sharing. detail() starts the screen and waits for the
 * three comment rows, so every test begins on a loaded page. write() opens the comment editor from
 * any view's click and fills in the text. Results are read from the recorded requests, the last
 * toast, the top fragment and the intents the activity starts. Where WeChat would be needed, the
 * tests check only that nothing is handed over.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.address.HtmlUrl;
import com.cylavia.core.ui.webview.EasyWebActivity;
import com.cylavia.discuss.ui.notice.NoticeDetailAddCommentDelegate;
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate;
import com.cylavia.discuss.ui.notice.NoticeShareDialog;

import org.junit.Test;

import java.util.Map;

/** An announcement with its attachments, related courses and classes and comments; commenting, reposting and sharing it. */
public class NoticeDetailTest extends DiscussScreens {

    /**
     * Waiting for three comment rows ensures the detail response has arrived before a test clicks
     * anything.
     */
    private NoticeDetailDelegate detail() {
        NoticeDetailDelegate detail = start(NoticeDetailDelegate.Companion.newInstance(811));
        awaitItems(detail, R.id.notice_detail_recy_pinglun, 3);
        return detail;
    }

    private View comment(NoticeDetailDelegate detail, int position) {
        return item(view(detail, R.id.notice_detail_recy_pinglun), position);
    }

    /**
     * Returns the resource id the image's drawable was created from, so a test can tell the
     * checked icon from the unchecked one.
     */
    private static int icon(View root, int id) {
        return shadowOf(((ImageView) view(root, id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call yields the
     * next started activity or null when none is left.
     */
    private Intent started() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** Opens the comment screen from the view's click and types the text. */
    private NoticeDetailAddCommentDelegate write(View opener, int id, String text) {
        click(opener, id);
        NoticeDetailAddCommentDelegate add = awaitTop(NoticeDetailAddCommentDelegate.class);
        ((EditText) view(add, R.id.et_input)).setText(text);
        return add;
    }

    @Test
    public void announcementShowsItsAttachmentsRelatedCoursesAndComments() {
        NoticeDetailDelegate detail = detail();
        View screen = detail.requireView();
        assertEquals("811", awaitSent("detailsById").get("id"));
        assertText("【南京市玄武区】2026年玄武区公开招聘中小学教师公告", screen, R.id.notice_detail_title);
        // The publish time and the view count share one label, separated by five spaces.
        assertText("2026-03-02 09:00:00     当前浏览: 3200", screen, R.id.notice_detail_time_num);
        assertText("总共3条评论", screen, R.id.tv_total_comment);
        assertEquals(View.VISIBLE, view(screen, R.id.wb_introduce).getVisibility());
        RecyclerView files = view(screen, R.id.notice_detail_recy_fujian);
        assertEquals(2, items(files).size());
        // An attachment label numbers from 1, so row 1 reads "附件2" followed by two spaces and the
        // file name.
        assertText("附件2  gangwei.xlsx", item(files, 1), R.id.file_item);
        awaitItems(detail, R.id.notice_detail_recy_wangke, 3);
        awaitItems(detail, R.id.notice_detail_recy_class, 2);
        // The related course and class ids each go out comma-joined in a single parameter.
        assertEquals("81,82,83", awaitSent("getCourseByIds").get("fkAnnouncementCourseIds"));
        assertEquals("91,92", awaitSent("getClassByIds").get("fkAnnouncementClassIds"));

        Map<String, String> like = sends("addLikeRecord", () -> click(screen, R.id.iv_fav_discuss));
        assertEquals("811", like.get("fkTeaRecruitAnnouncement"));
        assertEquals("1001", like.get("announcementLikeRecordUserId"));
        // A like on the announcement itself carries no comment key; a like on a comment carries
        // fkTeaRecruitAnnouncementComment instead.
        assertFalse(like.containsKey("fkTeaRecruitAnnouncementComment"));
        await(() -> icon(screen, R.id.iv_fav_discuss) == R.mipmap.discuss_fav_checked);

        // an attachment opens in a viewer, the subscribe link in the app's web page
        item(files, 1).performClick();
        Intent file = started();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        // The viewer intent's data ends with the attachment's path under /files.
        assertTrue(file.getData().toString().endsWith("/files/2026/gangwei.xlsx"));
        click(screen, R.id.notice_detail_wechat_code);
        Intent subscribe = started();
        assertEquals(EasyWebActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("订阅公告", subscribe.getStringExtra("title"));
        // the mini program's code is WeChat's to show, and WeChat is not on this host
        click(screen, R.id.lingqu);
        assertNull(started());
    }

    @Test
    public void commentIsSentAndTheCommentsReload() {
        NoticeDetailDelegate detail = detail();
        // The text is padded with spaces, and the request must carry it trimmed.
        click(write(detail.requireView(), R.id.tv_add_comment, "  笔试考哪些科目？ ").requireView(), R.id.tv_confirm);
        Map<String, String> sent = awaitSent("teaAnnouncement/addComment");
        assertEquals("811", sent.get("fkTeaRecruitAnnouncement"));
        assertEquals("笔试考哪些科目？", sent.get("announcementCommentContent"));
        assertEquals("1001", sent.get("announcementCommentUserId"));
        assertEquals("2", sent.get("announcementCommentFrom"));
        // A top-level comment carries no parent id; only replies set it.
        assertFalse(sent.containsKey("announcementCommentParentId"));
        awaitTop(NoticeDetailDelegate.class);
        // A second detail request shows that the page reloaded its comments after the editor
        // closed.
        await(() -> sentTo("detailsById").size() == 2);
        assertEquals("回复成功", toast());
    }

    @Test
    public void replyGoesToTheCommentAndItsAuthor() {
        NoticeDetailDelegate detail = detail();
        // Replying from the first comment's reply icon names that comment (901) as the parent and
        // its author (2002) as the one replied to.
        click(write(comment(detail, 0), R.id.iv_comment, "已经取得了").requireView(), R.id.tv_confirm);
        Map<String, String> sent = awaitSent("teaAnnouncement/addComment");
        assertEquals("2002", sent.get("announcementCommentByUserId"));
        assertEquals("901", sent.get("announcementCommentParentId"));
        awaitTop(NoticeDetailDelegate.class);
    }

    @Test
    public void commentWithNoTextOrWithAnEmojiIsRefused() {
        // Whitespace alone counts as empty text. The second try appends a surrogate pair, which
        // the editor rejects as an emoji.
        NoticeDetailAddCommentDelegate add = write(detail().requireView(), R.id.tv_add_comment, "   ");
        click(add.requireView(), R.id.tv_confirm);
        assertEquals("请输入文本内容", toast());
        ((EditText) view(add, R.id.et_input)).setText("好的\uD83D\uDE00");
        click(add.requireView(), R.id.tv_confirm);
        assertEquals("输入内容非法（包含表情符号等）", toast());
        // After both refusals the editor is still on top and no comment request has been sent.
        assertTrue(top() == add);
        assertTrue(sentTo("teaAnnouncement/addComment").isEmpty());
    }

    @Test
    public void commentsAreLikedAndOnlyOnesOwnIsDeleted() {
        NoticeDetailDelegate detail = detail();
        // The first comment shows no delete icon, while the second one can be deleted.
        assertEquals(View.GONE, view(comment(detail, 0), R.id.iv_delete).getVisibility());
        assertText("孙浩然", comment(detail, 1), R.id.tv_to_name);
        Map<String, String> like = sends("addLikeRecord", () -> click(comment(detail, 0), R.id.iv_fav));
        assertEquals("901", like.get("fkTeaRecruitAnnouncementComment"));
        // After its like, the first comment's count label reads 5.
        await(() -> "5".equals(text(comment(detail, 0), R.id.tv_fav_count)));

        click(comment(detail, 1), R.id.iv_delete);
        AlertDialog confirm = (AlertDialog) dialog();
        Map<String, String> del = sends("delComment", () -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals("902", del.get("id"));
        // A deleted comment keeps its row, with placeholder text and the reply icon hidden.
        await(() -> "该条评论已删除".equals(text(comment(detail, 1), R.id.tv_content)));
        assertEquals(View.GONE, view(comment(detail, 1), R.id.iv_comment).getVisibility());
    }

    @Test
    public void announcementIsRepostedToTheCircleOrSharedAsALink() {
        NoticeDetailDelegate detail = detail();
        click(detail.requireView(), R.id.iv_share);
        NoticeShareDialog share = (NoticeShareDialog) dialog();
        // The share link is the notice share prefix with the announcement id appended, for example
        // the prefix followed by 811.
        assertEquals(HtmlUrl.NOTICE_SHARE_HEAD + 811, share.getHtmlUrl());
        assertText("【南京市玄武区】2026年玄武区公开招聘中小学教师公告", share.getWindow().getDecorView(), R.id.dialog_tv);
        share.findViewById(R.id.ll_discuss_share).performClick();
        // Reposting with an empty reason is refused with a toast.
        assertEquals("请输入内容", toast());

        ((EditText) share.findViewById(R.id.et_input_reason)).setText("玄武区招45人");
        Map<String, String> repost = sends("addQuestionAnswersInformation", () -> share.findViewById(R.id.ll_discuss_share).performClick());
        assertEquals("811", repost.get("fkTranspondAnmt"));
        assertEquals("玄武区招45人", repost.get("discussArticleContent"));
        // The repost lands in tag 1, points back at announcement 811 and is followed by a share
        // record for the same id.
        assertEquals("1", repost.get("fkTeaRecruitDiscussTag"));
        assertEquals("1001", repost.get("discussUserId"));
        assertEquals("811", awaitSent("addDiscussShareRecord").get("fkTeaRecruitDiscuss"));
        awaitToast("转发成功");

        // WeChat is not on this host: the link share stops before handing over
        click(detail.requireView(), R.id.fl_add_share);
        // fl_add_share opens another dialog, and its WeChat option only reports that WeChat is not
        // installed.
        dialog().findViewById(R.id.ll_we_chat_share).performClick();
        assertEquals("请安装微信", toast());
    }
}
