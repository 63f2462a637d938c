package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Stand-in for Fragmentation's SupportHelper (me.yokeyword.fragmentation): written from this app's
 * calls. Looks fragments up in a FragmentManager; also holds the pop and back-press steps shared
 * by SupportFragment and SupportActivity.
 */
public class SupportHelper {
    private SupportHelper() {
    }

    /** The most recently added ISupportFragment of fm, or null. */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) {
                return (ISupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** The most recently added fragment of exactly this class in fm, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getClass() == fragmentClass) {
                return (T) fragments.get(i);
            }
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Pops the last back stack entry of fm (the root, added without one, stays). A popped fragment
     * that was started for a result hands it to its caller once the pop has run.
     */
    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() == 0) {
            return;
        }
        ISupportFragment top = getTopFragment(fm);
        fm.popBackStack();
        if (top instanceof SupportFragment) {
            ((SupportFragment) top).sendResultAfterPop(fm);
        }
    }

    /** Offers a back press to the top visible SupportFragment of fm; true if it was consumed. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && ((SupportFragment) fragment).isSupportVisible()) {
                return ((SupportFragment) fragment).dispatchBackPressed();
            }
        }
        return false;
    }
}
