/*
 * Tests that CustomAddPicView shows attached pictures with an add button after them, reports
 * clicks and deletes, and hides the add button in show-only mode. Each change to the view is
 * followed by a layout pass and a looper idle before its children are counted. The listeners
 * record what they receive, so the asserts can check the click order and the list size passed on
 * delete.
 */
package com.cylavia.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cylavia.core.R;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C3: pictures are attached, shown with an add button after them, and removed one by one. */
@RunWith(RobolectricTestRunner.class)
public class AddPicViewTest {

    /**
     * Builds an ImageItem with only its path set, which is all these tests show or compare.
     */
    private static ImageItem picture(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        return item;
    }

    /**
     * Measures and lays the window out at 720 x 1280, dispatches pre-draw and idles the looper.
     * This happens before each child count is read, so each count reflects the latest change.
     */
    private static void layout(AppCompatActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        decor.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesAreAddedBeforeTheAddButtonAndDeletedOneByOne() {
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            AppCompatActivity activity = controller.get();
            CustomAddPicView view = new CustomAddPicView(activity);
            activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<Boolean> clickedAdd = new ArrayList<>();
            List<Integer> deleted = new ArrayList<>();
            // Records, in click order, whether each click was on the add button.
            view.setOnImageClickListener((location, isAddButton, item, items) -> clickedAdd.add(isAddButton));
            // Records the size of the list handed to the delete listener. A value of 1 after
            // deleting one of two pictures means the listener gets the list after the picture is
            // removed.
            view.setOnImageDelClickListener((location, item, items) -> deleted.add(items.size()));
            layout(activity);
            // With no pictures attached, the view's only child is the add button.
            assertEquals("only the add button", 1, view.getChildCount());

            view.addImages(Arrays.asList(picture("/sdcard/a.png"), picture("/sdcard/b.png")));
            layout(activity);
            assertEquals(3, view.getChildCount());
            assertEquals(2, view.getSelImages().size());
            // Two attached pictures plus seven remaining gives a total of nine.
            assertEquals(7, view.getRemainCount());

            // The children are in the order a.png, b.png, add button, so index 2 is the add button
            // and index 0 is a picture.
            view.getChildAt(2).performClick();
            view.getChildAt(0).performClick();
            assertEquals(Arrays.asList(true, false), clickedAdd);
            assertTrue("the add button has no delete mark",
                    view.getChildAt(2).findViewById(R.id.fl_del).getVisibility() != View.VISIBLE);

            view.getChildAt(0).findViewById(R.id.fl_del).performClick();
            layout(activity);
            assertEquals(Arrays.asList(1), deleted);
            // Deleting index 0 removes a.png, so b.png moves to the front and the child count
            // drops from 3 to 2.
            assertEquals("/sdcard/b.png", view.getSelImages().get(0).path);
            assertEquals(2, view.getChildCount());
        }
    }

    @Test
    public void aShowOnlyViewHasNoAddButton() {
        try (ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            AppCompatActivity activity = controller.get();
            CustomAddPicView view = new CustomAddPicView(activity);
            // Show-only is set before the view is attached and filled, so no add button is ever
            // built. The single URL then gives exactly one child, and that child has no visible
            // delete mark.
            view.setOnlyShow(true);
            activity.setContentView(view);
            view.setSelImageUrls(Arrays.asList("/sdcard/a.png"));
            layout(activity);
            assertEquals(1, view.getChildCount());
            assertFalse(view.getChildAt(0).findViewById(R.id.fl_del).getVisibility() == View.VISIBLE);
        }
    }
}
