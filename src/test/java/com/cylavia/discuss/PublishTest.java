/*
 * Exercises publishing to the discussion feed. The main test goes from the feed's add button
 * through the group chooser dialog into the editor. It types "#" to open the topic picker, adds a
 * generated PNG as an image, and checks the post request. The other tests check that blank text is
 * refused before any upload, and that deleting at the end of a marked topic removes the whole
 * topic.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomAddPicView;
import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate;
import com.cylavia.discuss.ui.discuss_root.DiscussDelegate;
import com.cylavia.discuss.ui.discuss_root.DiscussQuestionSubFragment;
import com.cylavia.discuss.ui.discuss_topic.DiscussTopicDelegate;
import com.cylavia.discuss.utils.edit.AitEditText;
import com.cylavia.discuss.utils.edit.FormatRangBean;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** Publishing a post from the feed's group chooser, with a #topic# and an image. */
public class PublishTest extends DiscussScreens {

    /**
     * Writes a 40 by 40 ARGB bitmap as a PNG into the cache directory and returns the file. Any
     * earlier file with the same name is overwritten, and the pixels are never checked.
     */
    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void postWithTopicAndImageIsSentToTheChosenGroup() throws Exception {
        DiscussDelegate discuss = tab(new DiscussDelegate());
        DiscussQuestionSubFragment feed = (DiscussQuestionSubFragment) discuss.getFragments().get(0);
        awaitItems(feed, R.id.rv_content, 4);
        click(feed, R.id.tv_add);
        // The dialog may be null until it shows, hence the null check before isShowing.
        await(() -> dialog() != null && dialog().isShowing());
        RecyclerView groups = dialog().findViewById(R.id.add_group_discuss);
        await(() -> items(groups).size() == 3);
        // Picking the first of the three groups sends the post to tag 11.
        item(groups, 0).performClick();
        DiscussAddDelegate add = awaitTop(DiscussAddDelegate.class);

        AitEditText input = view(add, R.id.et_input);
        // Inserting "#" at the start opens the topic picker. Row 0 puts "#教综真题#" (topic 21) into
        // the text before " 打卡" is appended.
        input.getText().insert(0, "#");
        DiscussTopicDelegate topics = awaitTop(DiscussTopicDelegate.class);
        RecyclerView list = view(topics, R.id.rv_content);
        awaitItems(topics, R.id.rv_content, 4);
        item(list, 0).performClick();
        awaitTop(DiscussAddDelegate.class);
        input.getText().append(" 打卡");
        assertEquals("#教综真题# 打卡", input.getText().toString());
        // The topic takes characters 0 to 6, and exactly one colour span lies within that range.
        assertEquals(1, input.getText().getSpans(0, 6, ForegroundColorSpan.class).length);

        ImageItem image = new ImageItem();
        image.path = picture().getAbsolutePath();
        ((CustomAddPicView) view(add, R.id.apv_images)).addImages(new ArrayList<>(Collections.singletonList(image)));
        // Clicking tl_title submits the post. discussPhotoUrl must be the backend URL img/pic.png,
        // not the local path.
        click(add, R.id.tl_title);
        Map<String, String> post = awaitSent("addQuestionAnswersInformation");
        assertEquals("11", post.get("fkTeaRecruitDiscussTag"));
        assertEquals("#教综真题# 打卡", post.get("discussArticleContent"));
        assertEquals("21", post.get("fkTeaRecruitDiscussTopic"));
        assertEquals(Backend.get().url("img/pic.png"), post.get("discussPhotoUrl"));
        awaitToast("发布成功");
    }

    @Test
    public void postWithoutTextIsRefused() {
        DiscussAddDelegate add = start(DiscussAddDelegate.Companion.newInstance(11, false));
        ((EditText) view(add, R.id.et_input)).setText("   ");
        click(add, R.id.tl_title);
        assertEquals("请输入文本内容", toast());
        idle();
        assertTrue(sentTo("addQuestionAnswersInformation").isEmpty());
        // Blank text is refused before the image upload endpoint newUpload is ever called.
        assertTrue(sentTo("newUpload").isEmpty());
    }

    @Test
    public void deleteAtTheEndOfATopicRemovesTheWholeTopic() {
        AitEditText input = new AitEditText(RuntimeEnvironment.getApplication());
        input.setText("打卡#教综真题#");
        // Marks characters 2 to 8, the topic after "打卡", as one range. With the cursor at 8, a
        // single delete key sent through the input connection removes all six characters.
        input.mRangeManager.add(new FormatRangBean(2, 8));
        input.setSelection(8);
        input.onCreateInputConnection(new EditorInfo()).sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("打卡", input.getText().toString());
    }
}
