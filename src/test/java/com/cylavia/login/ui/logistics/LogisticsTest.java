/*
 * Opens the logistics screen for one bill code and checks the status line, the code echoed on
 * screen, the billCode sent in the eleOrderQueryLogistics request and the step list, whose first
 * row is the newest step.
 */
package com.cylavia.login.ui.logistics;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.login.LoginHost;
import com.cylavia.login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L11: an order's shipment, newest step first. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shipmentShowsItsStatusAndSteps() {
        try (LoginHost host = new LoginHost()) {
            LoginHost.record();
            View page = host.start(LogisticsDelegate.Companion.newInstance("YT1234567890")).getContentView();
            // The status is filled in only after the query answers, so the checks below wait for
            // "已签收" to appear first.
            Backend.await(() -> "已签收".equals(text(page, R.id.tv_logistics_status)));
            assertEquals("YT1234567890", LoginHost.sent("eleOrderQueryLogistics").get("billCode"));
            assertEquals("YT1234567890", text(page, R.id.tv_logistics_code));

            RecyclerView steps = page.findViewById(R.id.rv_logistics);
            assertEquals(4, steps.getAdapter().getItemCount());
            View newest = LoginHost.row(steps, 0);
            assertEquals(" [ 广州市 ] 快件已签收，签收人：本人", text(newest, R.id.tv_logistics_data));
            assertEquals("2026-03-03 10:20:00", text(newest, R.id.tv_logistics_time));
            // The first row hides its upper connector line and the last of the 4 rows (position 3)
            // hides its lower one, so neither end of the timeline draws a line past its step.
            assertEquals(View.INVISIBLE, newest.findViewById(R.id.iv_logistics_top_line).getVisibility());
            assertEquals(View.INVISIBLE, LoginHost.row(steps, 3).findViewById(R.id.iv_logistics_bottom_line).getVisibility());
        }
    }
}
