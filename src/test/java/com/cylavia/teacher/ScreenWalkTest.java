/*
 * A single test walks a new user's path by synthetic touches: the agreement, the start ad, the
 * update dialog, phone login, the intent and area choice, each tab, and the profile. look()
 * settles, saves a screenshot and a text dump of the view tree, and records layout faults through
 * check(). touch() dispatches a down and an up event at the centre of the control's visible part
 * and fails at once if another view takes the touch. Layout faults are only gathered as the walk
 * goes and are thrown together at the end. A touch that misses stops the walk immediately.
 */
package com.cylavia.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.ui.CustomUpdateDialog;
import com.cylavia.login.ui.choose_intent.ChooseIntentAreaDelegate;
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate;
import com.cylavia.login.utils.UserLoginRegDialog;
import com.cylavia.ui.WaitingSystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's first walk on a phone of 360 by 740 dp, by touch from the first screen: every control
 * or text that shows has a size, lies inside its window (or its scrolling list) and takes the
 * touch meant for it. Each screen is saved as target/walk/N.png, with each view's size and place
 * in N.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = WaitingSystemClock.class)
public class ScreenWalkTest {
    /**
     * Filled by check() on every screen, and thrown as one AssertionError after the host is
     * closed.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Numbers the saved screens from 1 in the order look() is called.
     */
    private int screen;

    @Test
    public void aNewUserReachesEveryTabByTouch() throws Exception {
        // No agreed() here, so the first start shows the agreement dialog.
        try (ShellHost host = new ShellHost()) {
            StartActivity start = host.launch(null);
            Dialog agreement = ShadowDialog.getLatestDialog();
            touch(look("agreement", agreement), R.id.button_yes);
            AppStart.until(() -> start.findViewById(R.id.tv_skip).isShown());
            touch(look("start ad", start), R.id.tv_skip);

            MainActivity main = (MainActivity) host.follow();
            CustomUpdateDialog update = MainShellTest.awaitDialog(CustomUpdateDialog.class);
            // an important update: only its download, handed to the installer, closes it
            touch(look("version check", update), R.id.tv_btn_sure);
            AppStart.until(() -> !update.isShowing());
            touch(look("login", main), R.id.tv_phone_login);
            AppStart.until(() -> ShadowDialog.getLatestDialog() instanceof UserLoginRegDialog);
            touch(look("privacy terms", ShadowDialog.getLatestDialog()), R.id.button_yes);

            View form = look("phone login", main);
            ((EditText) shown(form, R.id.et_username)).setText("13800138000");
            ((EditText) shown(form, R.id.et_password)).setText("abc123");
            // The agreement box is touched rather than set, so it must also take a real touch.
            touch(form, R.id.check_xy);
            touch(form, R.id.tv_login);

            AppStart.until(() -> ShellHost.top(main) instanceof ChooseIntentManageDelegate);
            View intent = ((Fragment) ShellHost.top(main)).getView();
            // The lists load later, so the walk waits for rows before touching rows 0, 0 and 1.
            AppStart.until(() -> rows(intent.findViewById(R.id.rv_type_1)) > 0);
            touchRow(intent.findViewById(R.id.rv_type_1), 0);
            touchRow(intent.findViewById(R.id.rv_type_2), 0);
            touchRow(intent.findViewById(R.id.rv_type_3), 1);
            touch(look("exam intent", main), R.id.tv_next);
            AppStart.until(() -> ShellHost.top(main) instanceof ChooseIntentAreaDelegate);
            View area = ((Fragment) ShellHost.top(main)).getView();
            AppStart.until(() -> rows(area.findViewById(R.id.rv_areas)) > 0);
            // The second area row; the next button then leads into the tabs.
            touchRow(area.findViewById(R.id.rv_areas), 1);
            touch(look("exam area", main), R.id.tv_next);

            AppStart.until(() -> ShellHost.top(main) instanceof MainDelegate);
            View window = look("practice", main);
            touch(window, R.id.rb_course);
            // find is used, not shown, so that a list not yet on screen gives 0 rows instead of an
            // AssertionError while waiting.
            AppStart.until(() -> rows(find(window, R.id.rv_content)) > 0);
            touchRow(shown(window, R.id.rv_content), 0);
            touch(look("a course", main), R.id.iv_back);
            for (int tab : new int[]{R.id.rb_discuss, R.id.rb_notice, R.id.rb_user}) {
                touch(window, tab);
                // Each tab gets 1000 before it is captured, named by its button's resource entry
                // name such as rb_user.
                ShellHost.settle(1000);
                look(main.getResources().getResourceEntryName(tab), main);
            }
            // BaseDelegate lets a second start through only a second after the last one, by the wall clock
            Thread.sleep(1000);
            touch(window, R.id.rl_top_container);
            look("the user's profile", main);
        }
        // Checked after the try block, so the host is closed even when faults were found.
        if (!faults.isEmpty()) throw new AssertionError(String.join("\n", faults));
    }

    private View look(String what, Object window) throws Exception {
        // Takes the decor view of an Activity or a Dialog. Any other object throws a
        // ClassCastException.
        View root = window instanceof Activity ? ((Activity) window).getWindow().getDecorView()
                : ((Dialog) window).getWindow().getDecorView();
        ShellHost.settle(0);
        screen++;
        File dir = new File("target/walk");
        AppStart.png(root, new File(dir, screen + ".png"));
        // Each N.txt starts with the screen's label, followed by one line per shown view, indented
        // by depth.
        try (PrintWriter places = new PrintWriter(new File(dir, screen + ".txt"))) {
            places.println(what);
            check(what, root, "", places);
        }
        return root;
    }

    /** A text, picture or control that shows must have a size and lie in its window or list. */
    private void check(String what, View v, String indent, PrintWriter places) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        String name = name(v);
        places.println(indent + name + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        // Content means a TextView with text, or an EditText even when empty, an ImageView with a
        // drawable, or any other view that is clickable.
        boolean content = v instanceof TextView ? ((TextView) v).getText().length() > 0 || v instanceof EditText
                : v instanceof ImageView ? ((ImageView) v).getDrawable() != null : v.isClickable();
        // Only views with an id are judged. Unnamed views are listed but raise no fault.
        if (content && v.getId() != View.NO_ID) {
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                faults.add(what + ": " + name + " is " + v.getWidth() + "x" + v.getHeight());
            } else if (!inScroller(v)) {
                Rect shown = new Rect();
                // A clipped view is a fault. For example, a 100x40 button whose visible rect is
                // only 100x30 fails the height test.
                if (!v.getGlobalVisibleRect(shown) || shown.width() < v.getWidth() || shown.height() < v.getHeight()) {
                    faults.add(what + ": " + name + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x"
                            + v.getHeight() + " shows only " + shown.toShortString());
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are indented two more spaces, which keeps the dump's nesting readable.
                check(what, ((ViewGroup) v).getChildAt(i), indent + "  ", places);
            }
        }
    }

    /** The topmost view that shows at the point. */
    private static View over(View v, int x, int y) {
        if (v instanceof ViewGroup) {
            // Walks children from last to first, because later children are drawn on top. It
            // descends into the first shown child whose visible rect holds the point. It is used
            // only to name the view in a failed touch's message.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View child = ((ViewGroup) v).getChildAt(i);
                Rect shown = new Rect();
                if (child.isShown() && child.getGlobalVisibleRect(shown) && shown.contains(x, y)) {
                    return over(child, x, y);
                }
            }
        }
        return v;
    }

    private static boolean inScroller(View v) {
        // Climbs the parents until one is no longer a View, which ends at the top of the
        // hierarchy.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof RecyclerView || p instanceof ViewPager || p instanceof AbsListView) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        // Starts with the numeric id. For NO_ID the resource lookup throws and the name stays
        // empty, and an id set in code keeps its number.
        String id = v.getId() == View.NO_ID ? "" : "#" + v.getId();
        try {
            id = "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException notAResource) {
            // an id that the code gave the view
        }
        return v.getClass().getSimpleName() + id;
    }

    private static int rows(View list) {
        // A null list counts as 0 rows, and so does a list without an adapter. Any view that is
        // not a RecyclerView throws a ClassCastException.
        RecyclerView.Adapter<?> adapter = list == null ? null : ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void touchRow(View list, int position) {
        RecyclerView rows = (RecyclerView) list;
        // The settle comes first, because findViewHolderForAdapterPosition returns null for a row
        // that is not laid out. That would make the touch fail with a NullPointerException.
        ShellHost.settle(0);
        touch(rows.getRootView(), rows.findViewHolderForAdapterPosition(position).itemView);
    }

    private void touch(View root, int id) {
        // The touch is sent through the root of the whole hierarchy, so any view lying over the
        // target can take it.
        touch(root.getRootView(), shown(root, id));
    }

    /** The view of that id that shows on the screen (a pager holds one for each page). */
    private static View shown(View root, int id) {
        View found = find(root, id);
        if (found == null) throw new AssertionError("no " + root.getResources().getResourceEntryName(id) + " on the screen");
        return found;
    }

    private static View find(View v, int id) {
        // Only a view with a visible rect matches, so the off-screen copies that a pager keeps are
        // passed over. The search is depth-first, and the first match wins.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A finger on the middle of the control's part that shows: the window hands the touch down,
     * and the control itself must be the one pressed, then clicked.
     */
    private void touch(View root, View target) {
        Rect shown = new Rect();
        // The target must be shown with a visible rect that is not empty before a touch can be
        // aimed at it.
        if (!target.isShown() || !target.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError(name(target) + " is not on the screen to touch");
        }
        int[] origin = new int[2];
        // dispatchTouchEvent expects coordinates relative to the root, so the root's screen
        // position is subtracted. A visible centre of 180,400 on a root at 0,0 stays at 180,400.
        root.getLocationOnScreen(origin);
        float x = shown.exactCenterX() - origin[0];
        float y = shown.exactCenterY() - origin[1];
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Letting 150 ms pass goes beyond the platform's tap timeout, after which a view inside a
        // scrolling container shows as pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // A target that is not pressed means some other view took the touch, and over() names it
        // in the message.
        if (!target.isPressed()) {
            throw new AssertionError(name(target) + " did not take the touch at " + x + "," + y
                    + ": " + name(over(root, (int) x, (int) y)) + " is over it");
        }
        // The up event keeps the down time, so the two events form one gesture and the control
        // gets its click.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShellHost.settle(0);
    }
}
