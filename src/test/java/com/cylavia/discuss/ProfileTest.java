/*
 * Exercises a user's profile, the follows, fans and blacklist pages, and the message list opened
 * from one's own profile. Requests carry userId 1001 as the current user, while 2001 and 2002 are
 * other users. The blacklist test seeds a local JSON file and checks that unblocking removes only
 * the current account's entry. The message test seeds a stored unread count and message ids, and
 * listens on a local broadcast for the badge count.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate;
import com.cylavia.discuss.ui.discuss_follow.DiscussFollowAndFansDelegate;
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate;
import com.cylavia.discuss.ui.discuss_user_message.DiscussUserMessageDelegate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cpm.nzh.common.utils.FileUtil;

/** A user's profile and follow, follows, fans and blacklist, circle notifications. */
public class ProfileTest extends DiscussScreens {

    @Test
    public void profileShowsTheUserAndTheirPostsAndFollows() {
        // User 2001 starts unfollowed: the button reads 关注, and after the update request it reads
        // 已关注.
        DiscussUserInfoDelegate profile = start(DiscussUserInfoDelegate.Companion.newInstance(2001));
        await(() -> "周雨桐".equals(text(profile, R.id.tv_user_name)));
        assertText("12", profile.requireView(), R.id.tv_follow_count);
        assertText("34", profile.requireView(), R.id.tv_fans_count);
        assertText("关注", profile.requireView(), R.id.tv_follow);
        awaitItems(profile, R.id.rv_user_discuss, 2);

        click(profile, R.id.tv_follow);
        assertEquals("2001", awaitSent("updateUserAttentionStatus").get("attentionUserId"));
        await(() -> "已关注".equals(text(profile, R.id.tv_follow)));
    }

    @Test
    public void followsFansAndTheLocalBlacklist() {
        // Both entries block user 2002, one for account 1001 and one for 1005. Only the 1001 entry
        // is listed and removed.
        FileUtil.writeDateFile("BlackList.json",
                ("[{\"userId\":1001,\"blackId\":2002,\"blackName\":\"孙浩然\"},"
                        + "{\"userId\":1005,\"blackId\":2002,\"blackName\":\"孙浩然\"}]").getBytes(), RuntimeEnvironment.getApplication());
        DiscussFollowAndFansDelegate lists = start(DiscussFollowAndFansDelegate.Companion.newInstance(1001));
        Fragment follows = lists.getFragments().get(0);
        RecyclerView followList = view(follows, R.id.rv_content);
        awaitItems(follows, R.id.rv_content, 3);
        // The third follow row's button is INVISIBLE, which keeps its space in the layout.
        assertEquals(View.INVISIBLE, view(item(followList, 2), R.id.fl_follow).getVisibility());
        click(item(followList, 0), R.id.tv_follow);
        assertEquals("2001", awaitSent("updateUserAttentionStatus").get("attentionUserId"));
        // Following row 0 (user 2001) turns its label to 关注, so that row starts out as followed.
        await(() -> "关注".equals(text(item(followList, 0), R.id.tv_follow)));

        ((ViewPager) view(lists, R.id.vp_follow)).setCurrentItem(1);
        layout();
        awaitItems(lists.getFragments().get(1), R.id.rv_content, 2);

        ((ViewPager) view(lists, R.id.vp_follow)).setCurrentItem(2);
        layout();
        Fragment blacklist = lists.getFragments().get(2);
        RecyclerView blocked = view(blacklist, R.id.rv_content);
        awaitItems(blacklist, R.id.rv_content, 1);
        assertText("孙浩然", item(blocked, 0), R.id.tv_user_name);
        item(blocked, 0).performClick();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog empties the list, and the file keeps only the other account's
        // entry.
        assertEquals(0, items(blocked).size());
        String kept = FileUtil.readDateFile("BlackList.json", RuntimeEnvironment.getApplication());
        assertTrue("another account's entry stays: " + kept, kept.contains("\"userId\":1005") && !kept.contains("\"userId\":1001"));
    }

    @Test
    public void notificationsListTheMessagesOpenThemAndClearTheBadge() {
        // The stored count makes the badge dot show, and the stored ids are sent as msgIds when
        // the list opens.
        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, 2);
        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, "601,602");
        List<Integer> counts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast records its count, or -1 when the extra is missing.
                counts.add(intent.getIntExtra("KEY_NEW_MESSAGE_COUNT", -1));
            }
        }, new IntentFilter("INTENT_FILTER_CHECK_NEW_MESSAGE"));

        DiscussUserInfoDelegate profile = start(DiscussUserInfoDelegate.Companion.newInstance(1001));
        await(() -> view(profile, R.id.civ_new_message_dot).getVisibility() == View.VISIBLE);
        click(profile, R.id.iv_discuss_msg);
        DiscussUserMessageDelegate messages = awaitTop(DiscussUserMessageDelegate.class);
        assertEquals("601,602", awaitSent("getMsgNoticeByUserId").get("msgIds"));
        RecyclerView list = view(messages, R.id.rv_content);
        awaitItems(messages, R.id.rv_content, 3);
        assertText("赞了你的帖子", item(list, 0), R.id.tv_message);
        assertText("第12题选C，考的是最近发展区", item(list, 1), R.id.tv_my_comment);

        item(list, 1).performClick();
        awaitTop(DiscussDetailDelegate.class);
        assertEquals("303", awaitSent("getRecruitDiscussDetailByQAList").get("id"));
        // Two pops close the post detail and then the message list. After that a broadcast with
        // count 0 must arrive, and the stored ids must be emptied.
        messages.pop();
        idle();
        messages.pop();
        idle();
        await(() -> counts.contains(0));
        assertEquals("", SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS));
    }
}
