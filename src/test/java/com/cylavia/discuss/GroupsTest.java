/*
 * Exercises three discussion pages: the groups tab, one group's own page and the official tab.
 * Each test reaches its page either through the discussion tab's pager or by starting the fragment
 * directly. It waits for list rows, then checks the request parameters sent and the text and
 * visibility of views. After every click it waits for the next request or for a new top fragment,
 * because loading and navigation finish asynchronously.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate;
import com.cylavia.discuss.ui.discuss_root.DisStudyDetailFragment1;
import com.cylavia.discuss.ui.discuss_root.DiscussDelegate;

import org.junit.Test;


/** Study groups, one group with its posts, and the official notices. */
public class GroupsTest extends DiscussScreens {

    /**
     * Switching the pager and laying out again gives the chosen page's fragment a view before it
     * is returned. In these tests index 1 is the groups tab and index 2 the official tab.
     */
    private Fragment page(int index) {
        DiscussDelegate discuss = tab(new DiscussDelegate());
        ((ViewPager) view(discuss, R.id.vp_discuss)).setCurrentItem(index);
        layout();
        return discuss.getFragments().get(index);
    }

    @Test
    public void groupsTabListsMyGroupsAndFiltersByArea() {
        Fragment groups = page(1);
        awaitItems(groups, R.id.rv_content, 3);
        assertEquals("1001", awaitSent("getTeaRecruitDiscussTagList").get("userId"));
        assertText("小学语文教招交流组", item(view(groups, R.id.rv_content), 0), R.id.tv_stydy_name);

        // The count is taken before the area click, so the wait below ends only on a new tag-list
        // request and not on the one already sent while loading.
        int sentBefore = sentTo("getTeaRecruitDiscussTagList").size();
        click(groups, R.id.lin_area_group);
        await(() -> sentTo("getTeaRecruitDiscussTagList").size() > sentBefore);
        // Choosing the area grouping sends discussTagType "2", and its underline view becomes
        // visible.
        assertEquals("2", awaitSent("getTeaRecruitDiscussTagList").get("discussTagType"));
        assertEquals(View.VISIBLE, view(groups, R.id.view_area_group).getVisibility());

        item(view(groups, R.id.rv_content), 0).performClick();
        awaitTop(DisStudyDetailFragment1.class);
    }

    @Test
    public void groupShowsItsPostsJoinsAndFiltersTeachersAndFiles() {
        DisStudyDetailFragment1 group = start(DisStudyDetailFragment1.Companion.newInstance("11"));
        await(() -> "小学语文教招交流组".equals(text(group, R.id.tv_group_name)));
        assertText("已加入128名成员", group.requireView(), R.id.tv_group_people);
        RecyclerView posts = view(group, R.id.rv_user_discuss);
        awaitItems(group, R.id.rv_user_discuss, 4);
        // Inside a group's own page the first post's group row is hidden.
        assertEquals(View.GONE, view(item(posts, 0), R.id.lin_group).getVisibility());

        click(group, R.id.iv_join);
        assertEquals("11", awaitSent("joinOrOutLearnTeam").get("tagId"));
        awaitToast("加入成功");

        click(group, R.id.tv_group_teacher);
        await(() -> "1".equals(sentTo("getRecruitDiscussByQAList").get(sentTo("getRecruitDiscussByQAList").size() - 1).get("onlyTeacher")));
        click(group, R.id.tv_group_file);
        await(() -> "1".equals(sentTo("getRecruitDiscussByQAList").get(sentTo("getRecruitDiscussByQAList").size() - 1).get("onlyFiles")));
    }

    @Test
    public void officialTabListsTheNoticesAndOpensOne() {
        Fragment official = page(2);
        awaitItems(official, R.id.rv_content, 3);
        View first = item(view(official, R.id.rv_content), 0);
        assertText("云杉教师", first, R.id.tv_real_name);
        assertEquals(View.VISIBLE, view(first, R.id.tv_top_tip).getVisibility());

        first.performClick();
        DiscussDetailDelegate detail = awaitTop(DiscussDetailDelegate.class);
        assertEquals("401", awaitSent("queryRecruitDiscussByGxDetail").get("id"));
        await(() -> detail.getView() != null && "总共1条评论".equals(text(detail, R.id.tv_comment_count)));
    }
}
