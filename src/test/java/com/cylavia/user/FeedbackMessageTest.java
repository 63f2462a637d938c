/*
 * Exercises the feedback form and the message list. The feedback test types text, checks that the
 * draft is stored in SpUtils and counted, picks a type, then adds two album pictures by answering
 * the picker's result itself. It then submits and expects a success toast, an emptied draft and
 * the page closed. Text made only of spaces is refused with a toast and leaves the page on top.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.ui.CustomAddPicSelectDialog;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.user.ui.user_feed_back.UserFeedbackDelegate;
import com.cylavia.user.ui.user_message.UserMessageDelegate;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Feedback with screenshots, and system messages. */
public class FeedbackMessageTest extends UserScreens {

    @Test
    public void feedbackWithTwoScreenshotsUploadsBothAndIsSent() throws Exception {
        UserFeedbackDelegate feedback = start(UserFeedbackDelegate.Companion.newInstance());
        ((EditText) view(feedback, R.id.et_feed_back_content)).setText("播放页偶尔黑屏");
        // The text is stored under PRE_FEEDBACK_INPUT as it is typed, and the counter shows its
        // length out of 200: seven characters give 7/200.
        assertEquals("播放页偶尔黑屏", SpUtils.readString(SpType.PRE_FEEDBACK_INPUT));
        assertEquals("7/200", text(feedback, R.id.tv_word_count));
        ((RadioGroup) view(feedback, R.id.rg_feed_back_type)).check(R.id.rb_type_3);

        // the add button of the picture row opens the picker; the pick comes back as a result
        com.cylavia.core.ui.CustomAddPicView pictures = view(feedback, R.id.apv_images);
        // A layout pass runs first, so that the add button, child 0 of the picture row, exists and
        // can take the click.
        layout();
        pictures.getChildAt(0).performClick();
        dialog(CustomAddPicSelectDialog.class).findViewById(R.id.tv_view_album).performClick();
        // The album choice starts the picker for a result from the host activity; the test takes
        // that intent and replies with two ImageItem paths under extra_result_items.
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        ArrayList<ImageItem> shots = new ArrayList<>();
        for (String name : new String[]{"screen.png", "screen2.png"}) {
            ImageItem shot = new ImageItem();
            shot.path = UserInfoTest.picture(name).getPath();
            shots.add(shot);
        }
        activity.receiveResult(pick.intent, 65532, new Intent().putExtra("extra_result_items", shots));
        // Both replied pictures become selected images of the row.
        assertEquals(2, pictures.getSelImages().size());

        click(feedback, R.id.tv_confirm);
        awaitToast("意见反馈成功");
        // After a successful send the stored draft is emptied.
        assertEquals("", SpUtils.readString(SpType.PRE_FEEDBACK_INPUT));
        await(() -> top() == host);
    }

    @Test
    public void blankFeedbackIsNotSent() {
        UserFeedbackDelegate feedback = start(UserFeedbackDelegate.Companion.newInstance());
        ((EditText) view(feedback, R.id.et_feed_back_content)).setText("   ");
        click(feedback, R.id.tv_confirm);
        // Spaces alone count as blank, so nothing is sent and the page stays on top.
        assertEquals("请输入文本内容", toast());
        assertSame(feedback, top());
    }

    @Test
    public void messagesAreListed() {
        UserMessageDelegate messages = start(UserMessageDelegate.Companion.newInstance());
        RecyclerView list = view(messages, R.id.rv_content);
        await(() -> items(list).size() == 3);
        assertEquals("您报名的面试特训班将于6月1日开课。", text0(list));
    }

    /**
     * Text of the first message row's tv_content.
     */
    private static String text0(RecyclerView list) {
        return ((android.widget.TextView) item(list, 0).findViewById(R.id.tv_content)).getText().toString();
    }
}
