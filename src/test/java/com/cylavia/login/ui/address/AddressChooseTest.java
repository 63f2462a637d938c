/*
 * Opens UserAddressChooseDelegate for a result from LoginHost's root page, with request code 9,
 * after recording the requests it sends. Each test waits for three addresses. One test checks
 * which row is marked and what is returned when a row is tapped. Another reloads the list after
 * address management. A third opens the chooser with a first argument of 1, so a tap is posted on
 * the default EventBus and the activity finishes.
 */
package com.cylavia.login.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;
import com.cylavia.login.model.AdressMessageEvent;
import com.cylavia.login.model.UserAddressListContentBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.ISupportFragment;

/** L10: an order screen asks for a delivery address and gets the one picked back. */
@RunWith(RobolectricTestRunner.class)
public class AddressChooseTest {

    /**
     * Keeps the address from the last AdressMessageEvent it receives. It hears nothing until it is
     * registered on the default EventBus.
     */
    public static class Prize {
        UserAddressListContentBean address;

        @Subscribe
        public void onEvent(AdressMessageEvent event) {
            address = event.getMessage();
        }
    }

    @Before
    public void signedIn() {
        // Every test starts as user 1001, the id the address request must carry.
        SpUtils.saveUserId(1001);
    }

    private static RecyclerView open(LoginHost host, UserAddressChooseDelegate choose) {
        LoginHost.record();
        host.root.startForResult(choose, 9);
        LoginHost.settle();
        RecyclerView rows = choose.getContentView().findViewById(R.id.rv_address_choose);
        // Positions 0 to 2 used by the tests depend on this count of three.
        Backend.await(() -> rows.getAdapter().getItemCount() == 3);
        return rows;
    }

    private static int mark(RecyclerView rows, int position) {
        // Tells checked from unchecked by the resource the check-mark drawable was created from,
        // not by how it looks.
        return shadowOf(((ImageView) LoginHost.row(rows, position).findViewById(R.id.iv_check_mark)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void pickedAddressGoesBackToTheOrder() {
        try (LoginHost host = new LoginHost()) {
            // The second argument, 502, matches the address at position 1, which is why that row,
            // not the first, is checked.
            RecyclerView rows = open(host, UserAddressChooseDelegate.Companion.newInstance(0, 502));
            assertEquals(R.mipmap.checked_mark, mark(rows, 1));
            assertEquals(R.drawable.unchecked_mark, mark(rows, 0));
            assertEquals("1001", LoginHost.sent("app/user/address").get("userId"));

            // Tapping a row ends the chooser with a result. The root records request code 9 from
            // startForResult, RESULT_OK and the picked address, here id 503, and is on top again.
            LoginHost.clickItem(rows, 2);
            assertEquals(9, host.root.requestCode);
            assertEquals(ISupportFragment.RESULT_OK, host.root.resultCode);
            UserAddressListContentBean picked = (UserAddressListContentBean) host.root.result
                    .getSerializable(UserAddressChooseDelegate.RESULT_KEY_FOR_CHECKED_ADDRESS);
            assertEquals(503, picked.id);
            assertEquals("张伟", picked.receiver);
            assertEquals(host.root, host.top());
        }
    }

    @Test
    public void addressesAllDeletedInManagementLeaveNoneToPick() {
        try (LoginHost host = new LoginHost()) {
            UserAddressChooseDelegate choose = UserAddressChooseDelegate.Companion.newInstance(0, 502);
            RecyclerView rows = open(host, choose);
            // on the stand-in, user 1002 has no address left; address management returns changed
            SpUtils.saveUserId(1002);
            // Calling the chooser's result hook directly, with the management request code and
            // RESULT_OK, makes it fetch again. That request carries the id saved just before,
            // 1002, and no rows come back.
            choose.onFragmentResult(UserAddressChooseDelegate.REQUEST_FOR_ADDRESS_MANAGE, ISupportFragment.RESULT_OK, null);
            Backend.await(() -> rows.getAdapter().getItemCount() == 0);
            assertEquals("1002", LoginHost.sent("app/user/address").get("userId"));
        }
    }

    @Test
    public void withoutAKnownPickTheFirstIsCheckedAndThePopupPostsThePick() {
        Prize prize = new Prize();
        // Registered before the host exists and unregistered in finally, so a failed assertion
        // never leaves the subscriber on the shared bus.
        EventBus.getDefault().register(prize);
        try (LoginHost host = new LoginHost()) {
            // With 999 matching none of the rows, the first row gets the check mark.
            RecyclerView rows = open(host, UserAddressChooseDelegate.Companion.newInstance(1, 999));
            assertEquals(R.mipmap.checked_mark, mark(rows, 0));

            LoginHost.clickItem(rows, 1);
            // Position 1 is address 502, and it arrives through the event rather than a fragment
            // result.
            assertEquals(502, prize.address.id);
            assertTrue("the popup's activity closes", host.controller.get().isFinishing());
        } finally {
            EventBus.getDefault().unregister(prize);
        }
    }
}
