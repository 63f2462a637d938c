/*
 * Robolectric tests of navigation between BaseDelegate screens hosted in a ProxyActivity. host
 * sets up the activity, loads a root Page and idles the main looper so the root enters. One test
 * starts a Page for a result, pops it and checks the code and Bundle the root receives. The other
 * starts two pages back to back and checks that only the first is shown.
 */
package com.cylavia.core.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylavia.core.Hosts;
import com.cylavia.core.proxy.ProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/** Screens start one another through BaseDelegate on the ProxyActivity host, and hand results back. */
@RunWith(RobolectricTestRunner.class)
public class DelegateNavigationTest {

    /**
     * A bare screen that keeps the last fragment result it was given and counts initData calls.
     * The tests read these fields to check that results are delivered and that data loads only
     * once.
     */
    public static class Page extends BaseDelegate {
        /**
         * -1 means no result has arrived yet. The test's request code is 7, so a leftover -1 shows
         * the result never came back.
         */
        int requestCode = -1, resultCode = 0;
        Bundle result;
        int dataLoads;

        @Override
        public Object setContentView() {
            TextView text = new TextView(getContext());
            text.setText("page");
            return text;
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            dataLoads++;
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            super.onFragmentResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.result = data;
        }
    }

    /**
     * setup drives the activity to resumed. Idling afterwards lets the queued root transaction
     * commit so the Page enters, which is when its initData runs.
     */
    private static Page host(ActivityController<ProxyActivity> controller) {
        ProxyActivity activity = controller.setup().get();
        Page root = Hosts.root(activity, new Page());
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void startedPageReturnsItsResultToTheCallerWhenPopped() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class)) {
            Page root = host(controller);
            assertEquals("data loads once the page has entered", 1, root.dataLoads);

            Page next = new Page();
            root.startForResult(next, 7);
            // Fragment transactions are queued on the main looper, so it is idled before the top
            // fragment is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(next, SupportHelper.getTopFragment(controller.get().getSupportFragmentManager()));

            Bundle data = new Bundle();
            data.putString("picked", "B");
            // The result must be set before pop. When next is popped, root receives it with the
            // request code 7 given to startForResult.
            next.setFragmentResult(ISupportFragment.RESULT_OK, data);
            next.pop();
            shadowOf(Looper.getMainLooper()).idle();

            assertSame(root, SupportHelper.getTopFragment(controller.get().getSupportFragmentManager()));
            assertEquals(7, root.requestCode);
            assertEquals(ISupportFragment.RESULT_OK, root.resultCode);
            assertEquals("B", root.result.getString("picked"));
        }
    }

    @Test
    public void secondStartWithinASecondIsIgnored() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class)) {
            Page root = host(controller);
            Page first = new Page();
            Page second = new Page();
            // Both starts run back to back, with no idle between them, so the second falls inside
            // the one-second window named by the test and is dropped. second is never attached, so
            // its getActivity stays null.
            root.start(first);
            root.start(second);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(first, SupportHelper.getTopFragment(controller.get().getSupportFragmentManager()));
            assertNull(second.getActivity());
        }
    }
}
