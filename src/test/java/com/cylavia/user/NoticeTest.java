/*
 * Checks the announcement subscription page. It restores the saved area and subjects, lets a
 * subject be added and shows the area picker with the saved district ticked, and saving gives a
 * success toast. A second test leaves no staffing choice and expects saving to be refused. Both
 * tests wait for the area text first, because the subjects and choices are read only after the
 * page has loaded them.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.user.model.SubjectBean;
import com.cylavia.user.ui.user_notice.NoticeAreaDialog;
import com.cylavia.user.ui.user_notice.UserNoticeDelegate;

import org.junit.Test;

import java.util.List;

/** Subscribing to announcements: areas, subjects and staffing status. */
public class NoticeTest extends UserScreens {

    /**
     * Returns the subject list's items as SubjectBean; as the asserts read it, isSelect is 1 for a
     * chosen subject and 0 otherwise.
     */
    private static List<SubjectBean> subjects(UserNoticeDelegate notice) {
        return items(view(notice, R.id.recy_user_notice_subject));
    }

    @Test
    public void subscriptionIsRestoredAndSaved() {
        UserNoticeDelegate notice = start(UserNoticeDelegate.Companion.newInstance());
        awaitText(notice, R.id.usrt_notice_area, "东城区");
        assertEquals("保存", text(notice, R.id.tv_save_notice));
        List<SubjectBean> subjects = subjects(notice);
        assertEquals(4, subjects.size());
        assertEquals(1, subjects.get(0).isSelect());
        assertEquals(1, subjects.get(1).isSelect());
        assertEquals(0, subjects.get(2).isSelect());

        // another subject, then the area picker: the saved district is ticked in it
        click(notice, R.id.rela_user_like_subject);
        // Tapping rela_user_like_subject selects the fourth subject, which the list does not mark
        // as chosen before the tap.
        assertEquals(1, subjects.get(3).isSelect());
        click(notice, R.id.rl_notice_area);
        Dialog areas = dialog(NoticeAreaDialog.class);
        assertTrue(areas.isShowing());
        RecyclerView provinces = areas.findViewById(R.id.recy_province);
        assertEquals("全国 is no province", 2, items(provinces).size());
        RecyclerView chosen = areas.findViewById(R.id.recy_check);
        // recy_check lists the chosen areas: one entry, the saved district.
        assertEquals(1, items(chosen).size());
        areas.findViewById(R.id.claim_dialog_cancel).performClick();

        click(notice, R.id.tv_save_notice);
        awaitToast("订阅成功");
    }

    @Test
    public void subscriptionNeedsAStaffingChoice() {
        UserNoticeDelegate notice = start(UserNoticeDelegate.Companion.newInstance());
        awaitText(notice, R.id.usrt_notice_area, "东城区");
        // After this tap no staffing option is chosen, so saving is refused with a toast.
        click(notice, R.id.tv_notice_organization_have);
        click(notice, R.id.tv_save_notice);
        assertEquals("请选择编制", toast());
    }
}
