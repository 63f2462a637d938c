/*
 * Checks a course's handout list and the two PDF readers. Given the course from Lessons.course(),
 * the list holds 3 handouts; the first opens PdfViewActivity, which renders pages through
 * ShadowPdfRenderer and can share the file. PdfViewOnlineActivity shows a PDF loaded from a URL.
 * pages() counts the children of pdf_view's first child as the rendered pages.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.R;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.player.ui.paper_download.PaperDownloadDelegate;
import com.cylavia.player.ui.video_pdf.PdfViewActivity;
import com.cylavia.player.ui.video_pdf.PdfViewOnlineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** PL10 a lesson's handouts, read and shared; PL11 a PDF read online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class, qualifiers = "h800dp",
        shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class HandoutTest {

    private static int pages(Activity page) {
        return ((ViewGroup) ((ViewGroup) page.findViewById(com.cylavia.player.R.id.pdf_view)).getChildAt(0)).getChildCount();
    }

    // The title text is read through the core module's tv_title, so this file imports
    // com.cylavia.core.R and spells out the player's R in full.
    private static String title(Activity page) {
        return ((TextView) page.findViewById(com.cylavia.player.R.id.tl_title).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void handoutIsDownloadedReadAndSharedToWeChat() throws Exception {
        Backend.get();
        ProxyActivity host = Lessons.host(PaperDownloadDelegate.Companion.newInstance(Lessons.course()));
        assertEquals("以下章节含有配套讲义", ((TextView) host.findViewById(com.cylavia.player.R.id.tv_paper_tip)).getText().toString());
        RecyclerView list = host.findViewById(com.cylavia.player.R.id.rv_paper);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The intent the list row started is replayed into a real PdfViewActivity. The reader is
        // ready once 3 pages are rendered, and its title then reads "1/3".
        try (ActivityController<PdfViewActivity> controller = Robolectric.buildActivity(PdfViewActivity.class, shadowOf(host).getNextStartedActivity()).setup()) {
            PdfViewActivity page = controller.get();
            Backend.await(() -> pages(page) == 3);
            assertEquals("1/3", title(page));

            // The package is installed before the share tap. The share then starts a chooser
            // wrapping ACTION_SEND of type application/pdf, whose stream is a content Uri from the
            // com.cylavia.teacher.fileprovider authority with a path ending in /handout-1.pdf.
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(page.getPackageManager()).installPackage(weChat);
            page.findViewById(R.id.tv_confirm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_we_chat_share).performClick();
            Intent chooser = shadowOf(page).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("application/pdf", send.getType());
            Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.cylavia.teacher.fileprovider", file.getAuthority());
            assertTrue(file.getPath().endsWith("/handout-1.pdf"));
        }
    }

    @Test
    public void agreementIsReadOnline() {
        Backend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent started from the plain caller activity is replayed into a real
        // PdfViewOnlineActivity, which renders the 2-page PDF at the backend URL.
        PdfViewOnlineActivity.Companion.startAction(caller, Backend.get().url("pdf/agreement.pdf"));
        try (ActivityController<PdfViewOnlineActivity> controller = Robolectric.buildActivity(PdfViewOnlineActivity.class, shadowOf(caller).getNextStartedActivity()).setup()) {
            Backend.await(() -> pages(controller.get()) == 2);
            assertEquals("在线协议预览", title(controller.get()));
            // The online reader is titled "在线协议预览" and leaves tv_confirm with no text.
            assertEquals("", ((TextView) controller.get().findViewById(R.id.tv_confirm)).getText().toString());
        }
    }
}
