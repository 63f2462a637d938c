/*
 * Exercises the Notice tab's announcement list and the exam information page reached from it.
 * notices() picks the intent name before opening the tab, then waits for the rows and for the
 * province list so that filter dialogs have data. choose() opens a chip's dialog, taps the given
 * options, confirms, and returns the list request that the confirm triggers. Row 0 of the list is
 * a header, so announcements start at position 1. The tests check the parameters each filter adds
 * and the label it writes back on its chip.
 */
package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.discuss.model.AnnouncementListBean;
import com.cylavia.discuss.ui.discuss_root.ExamInformationFragment;
import com.cylavia.discuss.ui.notice.NoticeDelegate;
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate;
import com.cylavia.user.model.AreaBean;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Recruitment announcements on the Notice tab with their filters; exam notices, guides and sharing. */
public class NoticeListTest extends DiscussScreens {
    /**
     * Endpoint under which list requests are recorded and looked up.
     */
    private static final String LIST = "teaAnnouncement/list";

    /** The Notice tab with its list (rows after the header) and the area and subject choices loaded. */
    private NoticeDelegate notices(String intentName, int rows) {
        // The intent name decides the announcement type sent: in these tests 教师招聘 gives "1" and
        // 教师资格 gives "2".
        intent(1, intentName);
        NoticeDelegate notice = tab(new NoticeDelegate());
        awaitItems(notice, R.id.rv_content, rows);
        // The area dialog is built from the province list, so the helper returns only once that
        // list is filled.
        await(() -> !notice.getMProvincesList().isEmpty());
        return notice;
    }

    /** Opens a filter chip's dialog, taps the options and confirms, returning the list request it sends. */
    private Map<String, String> choose(View screen, int chip, int... options) {
        return sends(LIST, () -> {
            click(screen, chip);
            // The options are clicked in the order given, each in whichever dialog is showing at
            // that moment.
            for (int option : options) dialog().findViewById(option).performClick();
            dialog().findViewById(R.id.ttv_pop_not_organ_sure).performClick();
        });
    }

    /**
     * Clicks a row and returns it; this works for lists inside dialogs as well as the main list.
     */
    private static View tap(RecyclerView list, int position) {
        View row = item(list, position);
        row.performClick();
        return row;
    }

    @Test
    public void announcementsShowTheirStateAndTheStateFilterNarrowsThem() {
        NoticeDelegate notice = notices("教师招聘", 6);
        Map<String, String> first = awaitSent(LIST);
        assertEquals("1", first.get("announcementType"));
        assertEquals("1001", first.get("userId"));
        RecyclerView list = view(notice, R.id.rv_content);
        View row = item(list, 1);
        assertText("【南京市玄武区】2026年玄武区公开招聘中小学教师公告", row, R.id.tv_item_notice_title);
        assertText("招录45人", row, R.id.tv_item_recruit_person);
        assertText("3200浏览", row, R.id.tv_item_read_num);
        // Rows 1, 3 and 6 show the three states: registering, about to start and ended.
        assertText("正在报名", row, R.id.tv_item_status);
        assertText("即将开始", item(list, 3), R.id.tv_item_status);
        assertText("已经结束", item(list, 6), R.id.tv_item_status);

        // Confirming with lin_notice_state_all sends announcementCondition "2", and the chip then
        // reads 即将开始.
        assertEquals("2", choose(notice.requireView(), R.id.lin_notice_state, R.id.lin_notice_state_all).get("announcementCondition"));
        // After filtering only two items remain, the header and one announcement, and that
        // announcement's condition is 2.
        List<AnnouncementListBean> upcoming = awaitItems(notice, R.id.rv_content, 2);
        assertEquals(2, upcoming.get(1).getAnnouncementCondition());
        assertText("即将开始", notice.requireView(), R.id.tv_notice_sta);

        // The first announcement after filtering is 813, and its detail screen opens with that id.
        tap(list, 1);
        NoticeDetailDelegate detail = awaitTop(NoticeDetailDelegate.class);
        assertEquals("813", awaitSent("detailsById").get("id"));
        assertEquals(813, detail.getPageId());
    }

    @Test
    public void eachFilterChoiceIsSentWithTheList() {
        NoticeDelegate notice = notices("教师招聘", 6);
        View screen = notice.requireView();
        // Choosing 有编制 sends status "0" and writes its name on the chip.
        assertEquals("0", choose(screen, R.id.lin_notice_organization, R.id.lin_notice_organization_have).get("announcementStatus"));
        assertText("有编制", screen, R.id.tv_notice_bianzhi);
        // 全部 sends no staffing filter at all
        assertFalse(choose(screen, R.id.lin_notice_organization, R.id.lin_notice_organization_all).containsKey("announcementStatus"));
        assertText("全部", screen, R.id.tv_notice_bianzhi);

        // Subjects come from a grid inside the dialog. Tapping rows 1 and 2 sends ids "2,3" and
        // labels the chip "数学,英语", both comma-joined.
        Map<String, String> subjects = sends(LIST, () -> {
            click(screen, R.id.lin_notice_subject);
            RecyclerView grid = dialog().findViewById(R.id.recy_notice_sub);
            tap(grid, 1);
            tap(grid, 2);
            dialog().findViewById(R.id.ttv_pop_not_organ_sure).performClick();
        });
        assertEquals("2,3", subjects.get("fkAnnouncementSubject"));
        assertText("数学,英语", screen, R.id.tv_notice_sub);

        EditText input = view(screen, R.id.et_search_input);
        input.setText("玄武");
        // tv_cancel starts the search here. The search request still carries the subjects chosen
        // earlier, so filters accumulate across requests.
        Map<String, String> search = sends(LIST, () -> click(screen, R.id.tv_cancel));
        assertEquals("玄武", search.get("announcementName"));
        assertEquals("2,3", search.get("fkAnnouncementSubject"));

        // refused: a state confirmed with none chosen, a search with no word
        click(screen, R.id.lin_notice_state);
        dialog().findViewById(R.id.ttv_pop_not_organ_sure).performClick();
        // Confirming the state dialog with nothing chosen only shows a toast.
        assertEquals("选择状态", toast());
        // The dialog is dismissed by hand before the empty-search check, which then also only
        // shows a toast.
        dialog().dismiss();
        input.setText("");
        click(screen, R.id.tv_cancel);
        assertEquals("请输入关键字", toast());
    }

    @Test
    public void areaChoiceTakesTheDistrictsOfOneCity() {
        NoticeDelegate notice = notices("教师招聘", 6);
        click(notice, R.id.lin_notice_area);
        Dialog areas = dialog();
        RecyclerView provinces = areas.findViewById(R.id.recy_province);
        RecyclerView cities = areas.findViewById(R.id.recy_city);
        RecyclerView districts = areas.findViewById(R.id.recy_dis);
        assertEquals("全国 is no province", 2, items(provinces).size());
        tap(provinces, 1);
        // Tapping province row 1 fills the city list with its two cities, 南京市 first.
        assertEquals("南京市", ((AreaBean) items(cities).get(0)).getAreaName());
        assertEquals(2, items(cities).size());
        // a province alone is no choice
        areas.findViewById(R.id.ttv_pop_not_organ_sure).performClick();
        assertEquals("选择意向城市", toast());

        // Once a city is chosen, each district tap adds one entry to recy_check, so two taps give
        // two entries.
        tap(cities, 0);
        assertEquals(2, items(districts).size());
        tap(districts, 0);
        tap(districts, 1);
        assertEquals(2, items(areas.findViewById(R.id.recy_check)).size());
        Map<String, String> sent = sends(LIST, () -> areas.findViewById(R.id.ttv_pop_not_organ_sure).performClick());
        // Province and city go out as 32 and 3201. The districts are joined with a comma and a
        // space ("320102, 320104"), while the chip shows their names joined with a bare comma.
        assertEquals("32", sent.get("fkAnnouncementProvinces"));
        assertEquals("3201", sent.get("fkAnnouncementCitys"));
        assertEquals("320102, 320104", sent.get("fkAnnouncementDistricts"));
        assertText("玄武区,秦淮区", notice.requireView(), R.id.tv_notice_area);
    }

    @Test
    public void teacherCertificateNoticesFilterByWholeProvinces() {
        // The 教师资格 list has the header plus two announcements. Its staffing and subject chips are
        // hidden, and its rows hide the recruit count.
        NoticeDelegate notice = notices("教师资格", 3);
        assertEquals("2", awaitSent(LIST).get("announcementType"));
        assertEquals(View.GONE, view(notice, R.id.lin_notice_organization).getVisibility());
        assertEquals(View.GONE, view(notice, R.id.lin_notice_subject).getVisibility());
        View row = item(view(notice, R.id.rv_content), 1);
        assertText("2026年上半年中小学教师资格考试（笔试）报名公告", row, R.id.tv_item_notice_title);
        assertEquals(View.GONE, view(row, R.id.tv_item_recruit_person).getVisibility());

        click(notice, R.id.lin_notice_area);
        Dialog areas = dialog();
        assertEquals(View.GONE, areas.findViewById(R.id.recy_city).getVisibility());
        tap(areas.findViewById(R.id.recy_province), 1);
        Map<String, String> sent = sends(LIST, () -> areas.findViewById(R.id.ttv_pop_not_organ_sure).performClick());
        assertEquals("32", sent.get("fkAnnouncementProvinces"));
        assertFalse(sent.containsKey("fkAnnouncementCitys"));
        assertText("江苏省", notice.requireView(), R.id.tv_notice_area);
    }

    @Test
    public void examInformationListsNoticesGuidesAndSharingWithAnAreaFilter() {
        NoticeDelegate notice = notices("教师招聘", 6);
        // The header row's rela_notice opens the exam information page.
        item(view(notice, R.id.rv_content), 0).findViewById(R.id.rela_notice).performClick();
        ExamInformationFragment info = awaitTop(ExamInformationFragment.class);
        List<AnnouncementListBean> notices = awaitItems(info, R.id.rv_content, 3);
        assertText("通知公示", info.requireView(), R.id.tv_title);
        assertEquals("2026年江苏省教师招聘考试时间汇总", notices.get(0).getAnnouncementName());
        Map<String, String> first = awaitSent("appQueryAllByCategory");
        assertEquals("1", first.get("announcementType"));
        // The first query asks for category attr1 "1", which is the notice tab.
        assertEquals("1", first.get("attr1"));

        click(info, R.id.tv_test_zhinan);
        assertEquals("结构化面试答题思路与模板", this.<AnnouncementListBean>awaitItems(info, R.id.rv_content, 2).get(1).getAnnouncementName());
        assertEquals("2", awaitSent("appQueryAllByCategory").get("attr1"));
        // The guide tab sends attr1 "2" and hides the area filter.
        assertEquals(View.GONE, view(info, R.id.lin_notice_area).getVisibility());
        click(info, R.id.tv_test_share);
        assertEquals("上岸经验分享：三个月备考时间表", this.<AnnouncementListBean>awaitItems(info, R.id.rv_content, 3).get(0).getAnnouncementName());

        click(info, R.id.tv_test_zixun);
        // Back on the notice tab, the test waits for the notice to lead the list again and for the
        // provinces to load before opening the area dialog.
        await(() -> "2026年江苏省教师招聘考试时间汇总".equals(((AnnouncementListBean) items(view(info, R.id.rv_content)).get(0)).getAnnouncementName()));
        await(() -> !info.getMProvincesList().isEmpty());
        click(info, R.id.lin_notice_area);
        Dialog areas = dialog();
        tap(areas.findViewById(R.id.recy_province), 1);
        // Province 1, then city 1 (3202), then district 0 (320205). The category attr1 "1" is sent
        // along with the area filter.
        tap(areas.findViewById(R.id.recy_city), 1);
        tap(areas.findViewById(R.id.recy_dis), 0);
        Map<String, String> sent = sends("appQueryAllByCategory", () -> areas.findViewById(R.id.ttv_pop_not_organ_sure).performClick());
        assertEquals("1", sent.get("attr1"));
        assertEquals("3202", sent.get("fkAnnouncementCitys"));
        assertEquals("320205", sent.get("fkAnnouncementDistricts"));
        assertText("锡山区", info.requireView(), R.id.tv_notice_area);

        tap(view(info, R.id.rv_content), 0);
        // Tapping the first notice opens detail 801.
        assertEquals(801, awaitTop(NoticeDetailDelegate.class).getPageId());
    }
}
