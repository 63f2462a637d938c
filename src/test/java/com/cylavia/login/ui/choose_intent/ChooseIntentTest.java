/*
 * Tests ChooseIntentManageDelegate, opened with false as the shell opens it for a new user, and
 * the area page it leads to. Before each test, the cached intent and area entries are removed for
 * user 1001, so the screen must fetch its lists and areas again. open waits until three exam types
 * are shown and both area caches are filled. The tests choose type, stage, subject and area, then
 * check the request sent, the broadcast and the values IntentUtils reads back. They also check the
 * area lists, the order of the form's messages and that back is refused.
 */
package com.cylavia.login.ui.choose_intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.model.AreaCacheBean;
import com.cylavia.login.utils.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** L8: the exam intent (type, stage, subject) and then the exam area, as the shell forces it on a new user. */
@RunWith(RobolectricTestRunner.class)
public class ChooseIntentTest {

    @Before
    public void newUserWithoutIntent() {
        SpUtils.saveUserId(1001);
        // The entries ending in -1001 belong to user 1001. Leaving any of these would let the
        // screen start from saved choices.
        for (String key : new String[]{"KEY_INTENT_MANAGE", "KEY_INTENT_AREA", "KEY_INTENT_PAPER", "KEY_ONLINE_COURSE_AREA",
                "KEY_OFFLINE_COURSE_AREA", "USER_INTENT_AREA_ID-1001", "USER_INTENT_MANAGE_IDS-1001"}) {
            CacheUtils.get().remove(key);
        }
    }

    private static RecyclerView list(View page, int id) {
        return page.findViewById(id);
    }

    private static ChooseIntentManageDelegate open(LoginHost host) {
        LoginHost.record();
        ChooseIntentManageDelegate manage = host.start(ChooseIntentManageDelegate.Companion.newInstance(false));
        RecyclerView types = list(manage.getContentView(), R.id.rv_type_1);
        // The adapter is checked for null first, since the list only gets one once the types
        // arrive.
        Backend.await(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 3
                && CacheUtils.get().getAsString("KEY_OFFLINE_COURSE_AREA") != null
                && CacheUtils.get().getAsString("KEY_ONLINE_COURSE_AREA") != null);
        return manage;
    }

    /**
     * Taps next with something missing and checks which level the toast asks for.
     */
    private static void tapAndExpect(View page, String toast) {
        page.findViewById(R.id.tv_next).performClick();
        LoginHost.settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenIntentAndAreaAreSavedSentAndAnnounced() {
        try (LoginHost host = new LoginHost()) {
            View page = open(host).getContentView();
            assertEquals(View.GONE, page.findViewById(R.id.ll_type_2_container).getVisibility());
            // Choosing type 0 reveals a stage list of three.
            LoginHost.clickItem(list(page, R.id.rv_type_1), 0);
            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_type_2_container).getVisibility());
            assertEquals(3, list(page, R.id.rv_type_2).getAdapter().getItemCount());
            LoginHost.clickItem(list(page, R.id.rv_type_2), 0);
            LoginHost.clickItem(list(page, R.id.rv_type_3), 1);
            // With type 0, stage 0 and subject 1 chosen, next opens the area page, which lists
            // four areas.
            page.findViewById(R.id.tv_next).performClick();
            LoginHost.settle();

            View areaPage = ((ChooseIntentAreaDelegate) host.top()).getContentView();
            RecyclerView areas = list(areaPage, R.id.rv_areas);
            assertEquals(4, areas.getAdapter().getItemCount());
            LoginHost.clickItem(areas, 1);
            areaPage.findViewById(R.id.tv_next).performClick();
            // Choosing area 1 and tapping next saves the intent. The change-intent broadcast marks
            // that saving finished.
            Backend.await(() -> host.broadcast("INTENT_FILTER_CHANGE_INTENT") != null);

            Map<String, String> saved = LoginHost.sent("app/teaRecruit/creatUserIntention");
            assertEquals("1001", saved.get("intentionInfoUserId"));
            // The chosen positions arrive as ids 1, 2, 6 and 12. IntentUtils then reports the
            // matching area and subject names.
            assertEquals("1", saved.get("intentionInfoExamTypeId"));
            assertEquals("2", saved.get("intentionInfoGradeId"));
            assertEquals("6", saved.get("intentionInfoSubjectId"));
            assertEquals("12", saved.get("intentionInfoAreaId"));
            assertNotNull(host.broadcast("INTENT_FILTER_CHANGE_INTENT"));
            assertEquals("湖南", IntentUtils.INSTANCE.getIntentAreaName());
            assertEquals("数学", IntentUtils.INSTANCE.getPaperSubjectNameByCode());
            // Both pages have been popped, leaving the root on top.
            assertSame(host.root, host.top());
        }
    }

    @Test
    public void offlineAreasAreKeptAsLinkedProvinceCityDistrictLists() {
        try (LoginHost host = new LoginHost()) {
            open(host);
            AreaCacheBean areas = IntentUtils.INSTANCE.getIntentOfflineCourseAreas();
            // The offline areas are kept as three parallel lists. Cities are indexed by province,
            // and districts by province then city. So cities[0][1] is the second city of the first
            // province, and districts[0][1][0] is that city's first district.
            assertEquals(2, areas.getProvinces().size());
            assertEquals("深圳市", areas.getCities().get(0).get(1).areaName);
            assertEquals("南山区", areas.getDistricts().get(0).get(1).get(0).areaName);
            assertEquals(2, areas.getDistricts().get(1).get(0).size());
            assertEquals(3, IntentUtils.INSTANCE.getIntentOnlineCourseAreas().size());
        }
    }

    @Test
    public void eachVisibleLevelMustBeChosenAndATypeWithoutStagesGoesStraightToTheArea() {
        try (LoginHost host = new LoginHost()) {
            ChooseIntentManageDelegate manage = open(host);
            View page = manage.getContentView();
            // The checks run in order: type, then stage, then subject.
            tapAndExpect(page, "请选择类型");
            LoginHost.clickItem(list(page, R.id.rv_type_1), 1);
            tapAndExpect(page, "请选择学段");
            LoginHost.clickItem(list(page, R.id.rv_type_2), 1);
            tapAndExpect(page, "请选择学科");
            // Back is consumed and the page stays on top.
            assertTrue("a forced choice can't be left", manage.onBackPressedSupport());
            assertSame(manage, host.top());

            // Type 2 has no stages, so both lower levels hide and next goes straight to the area
            // page.
            LoginHost.clickItem(list(page, R.id.rv_type_1), 2);
            assertEquals(View.GONE, page.findViewById(R.id.ll_type_2_container).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.ll_type_3_container).getVisibility());
            page.findViewById(R.id.tv_next).performClick();
            LoginHost.settle();
            View areaPage = ((ChooseIntentAreaDelegate) host.top()).getContentView();
            // The area page asks for an area, and without one no intent request is sent.
            tapAndExpect(areaPage, "请选择考试地区");
            assertNull(LoginHost.sent("app/teaRecruit/creatUserIntention"));
        }
    }
}
