/*
 * Tests UserAddressManageDelegate and its edit form against three listed addresses for user 1001.
 * Before each test, the offline areas are parsed from a JSON file and passed to a fresh
 * ChooseIntentManageDelegate, so the edit form's region picker has data. The helpers open the list
 * and read or fill fields. They also find the picker's wheels and buttons by walking the dialog's
 * views, and turn a wheel by sending it touch events. Saved forms are checked through the last
 * recorded add request, the default request and the latest toast.
 */
package com.cylavia.login.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.lib.WheelView;
import com.cylavia.core.Backend;
import com.cylavia.core.model.Model;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.model.OfflineCourseAreaBean;
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** L9: the shipping addresses of the signed-in user: list, default, delete, add and edit with the region picker. */
@RunWith(RobolectricTestRunner.class)
public class AddressManageTest {

    /** The offline areas as the intent screen (L8) keeps them for a signed-in user. */
    @Before
    public void signedInWithAreas() throws IOException {
        // Every request below is expected to carry userId 1001.
        SpUtils.saveUserId(1001);
        // The path is relative, so it resolves against the working directory the tests run in.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/app/area/ajax/all.json")), StandardCharsets.UTF_8);
        Model<List<OfflineCourseAreaBean>> areas = new Gson().fromJson(json, new TypeToken<Model<List<OfflineCourseAreaBean>>>() {}.getType());
        // The area ids later sent by the form (provinces 302, cities 321, towns 3211 or 3212) come
        // from this data.
        new ChooseIntentManageDelegate().onGetOfflineCourseAreaSuccess(areas.entity);
    }

    /**
     * Starts the list with argument 0 and waits until all three addresses are bound.
     */
    private static RecyclerView open(LoginHost host) {
        LoginHost.record();
        UserAddressManageDelegate manage = host.start(UserAddressManageDelegate.Companion.newInstance(0));
        RecyclerView rows = manage.getContentView().findViewById(R.id.rv_address_manage);
        Backend.await(() -> rows.getAdapter().getItemCount() == 3);
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Taps the title bar's confirm button and checks the toast. The form's checks report through
     * toasts, so each failed save leaves its own message.
     */
    private static void save(View page, String expectedToast) {
        page.findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
        LoginHost.settle();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first walk that adds wheels in child order, so index 0 is the first wheel in the
     * dialog and index 2 the third.
     */
    private static void collect(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) wheels.add((WheelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Turns the wheel one item on, as a finger dragging it up by one row does. */
    private static void turnOne(WheelView wheel) {
        // One row is taken as a fifth of the wheel's height. For a 500-pixel wheel, the finger
        // goes down at y 300 and moves up to 200 and lifts there, a drag of one row.
        float row = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2 * row, 0));
    }

    @Test
    public void newAddressWithAPickedRegionIsSavedAsTheDefault() {
        try (LoginHost host = new LoginHost()) {
            RecyclerView rows = open(host);
            // Row 0 is the default address: its default label already says so, while row 1 offers
            // to become the default.
            View first = LoginHost.row(rows, 0);
            assertEquals("李明", text(first, R.id.tv_address_user_name));
            assertEquals("广东省广州市天河区 天河路100号", text(first, R.id.tv_address_detail));
            assertEquals("已经是默认地址", text(first, R.id.tv_set_as_default));
            assertEquals("设置为默认地址", text(LoginHost.row(rows, 1), R.id.tv_set_as_default));

            ((View) rows.getParent()).findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
            LoginHost.settle();
            // The list's confirm button opens the edit form as a new-address form, with no id.
            View edit = ((UserAddressEditDelegate) host.top()).getContentView();
            assertEquals("新增地址", ((CustomPageTitleLayout) edit.findViewById(R.id.tl_title)).getTitle());
            type(edit, R.id.et_receiver_name, "赵老师");
            type(edit, R.id.et_receiver_phone, "13600136000");
            edit.findViewById(R.id.tv_address).performClick();
            LoginHost.settle();
            // The tap on the region field shows the picker as the latest dialog, with three
            // wheels.
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            List<WheelView> wheels = new ArrayList<>();
            collect(picker, wheels);
            assertEquals(3, wheels.size());
            // One step on the first wheel and one on the third, then the picker's confirm button,
            // writes the new region into the field. Its ids reach the add request below.
            turnOne(wheels.get(0));
            turnOne(wheels.get(2));
            withText(picker, "确定").performClick();
            assertEquals("湖南省长沙市芙蓉区", text(edit, R.id.tv_address));

            type(edit, R.id.et_detail_address, "五一大道1号");
            ((SwitchButton) edit.findViewById(R.id.sb_is_default)).setChecked(true);
            // Settles the switch change before saving, so the form sees the default flag as on.
            LoginHost.settle();
            edit.findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
            // the default is set once the address is added, and its answer ends the form
            Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            LoginHost.settle();

            // sent returns the last request whose path ends so. The checks on the default request
            // come after it because that request follows the add.
            Map<String, String> added = LoginHost.sent("app/user/address/add");
            assertEquals("1001", added.get("userId"));
            assertEquals("赵老师", added.get("receiver"));
            assertEquals("302", added.get("provinceId"));
            assertEquals("321", added.get("cityId"));
            assertEquals("3212", added.get("townId"));
            assertEquals("五一大道1号", added.get("address"));
            assertFalse("a new address has no id", added.containsKey("id"));
            // The default request carries 504, an id the form never had, because a new address is
            // sent without one.
            assertEquals("504", LoginHost.sent("app/user/setUserAddress").get("id"));
            assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
            // A successful save pops the form back to the list.
            assertTrue(host.top() instanceof UserAddressManageDelegate);
        }
    }

    @Test
    public void editedAddressKeepsItsIdAndRegionAndTheFormIsChecked() {
        try (LoginHost host = new LoginHost()) {
            // Row 1 opens the form in edit mode, filled with that address's receiver and region.
            LoginHost.row(open(host), 1).findViewById(R.id.ll_address_edit).performClick();
            LoginHost.settle();
            View edit = ((UserAddressEditDelegate) host.top()).getContentView();
            assertEquals("修改地址", ((CustomPageTitleLayout) edit.findViewById(R.id.tl_title)).getTitle());
            assertEquals("王芳", text(edit, R.id.et_receiver_name));
            assertEquals("湖南省长沙市岳麓区", text(edit, R.id.tv_address));

            // A name of a single space is refused like an empty one.
            type(edit, R.id.et_receiver_name, " ");
            save(edit, "请输入收件人姓名");
            type(edit, R.id.et_receiver_name, "王芳");
            type(edit, R.id.et_receiver_phone, "");
            save(edit, "请输入手机号码");
            // Ten digits are refused as not a valid number; the eleven-digit number below passes.
            type(edit, R.id.et_receiver_phone, "1390013900");
            save(edit, "请输入有效手机号码");
            type(edit, R.id.et_receiver_phone, "13900139000");
            type(edit, R.id.et_detail_address, "");
            save(edit, "请输入详细地址");
            // None of the refused saves sent anything.
            assertNull(LoginHost.sent("app/user/address/add"));

            type(edit, R.id.et_detail_address, "麓山南路22号");
            edit.findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
            Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
            Map<String, String> saved = LoginHost.sent("app/user/address/add");
            // Editing uses the same add endpoint, told apart by the kept id 502. The untouched
            // region keeps town 3211.
            assertEquals("502", saved.get("id"));
            assertEquals("3211", saved.get("townId"));
            assertEquals("麓山南路22号", saved.get("address"));
            // The default switch was not turned on, so no default request goes out.
            assertNull("not asked to become the default", LoginHost.sent("app/user/setUserAddress"));
            assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void defaultAddressStaysAndAnotherIsDeletedOrMadeDefault() {
        try (LoginHost host = new LoginHost()) {
            RecyclerView rows = open(host);
            // The default row's delete is refused with a toast and sends nothing.
            LoginHost.row(rows, 0).findViewById(R.id.ll_address_delete).performClick();
            assertEquals("默认地址不可以删除", ShadowToast.getTextOfLatestToast());

            LoginHost.row(rows, 2).findViewById(R.id.ll_address_delete).performClick();
            // For another row, delete asks in an AlertDialog first, and only its positive button
            // sends the delete with id 503.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Backend.await(() -> LoginHost.sent("app/user/address/del") != null);
            assertEquals("503", LoginHost.sent("app/user/address/del").get("id"));

            LoginHost.row(rows, 1).findViewById(R.id.ll_set_as_default).performClick();
            Backend.await(() -> LoginHost.sent("app/user/setUserAddress") != null);
            assertEquals("502", LoginHost.sent("app/user/setUserAddress").get("id"));
            // Runs what is still queued on the main looper before the host closes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
