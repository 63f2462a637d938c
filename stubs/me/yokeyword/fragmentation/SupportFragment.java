package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): written from this
 * app's calls. Screens are added over each other in the caller's FragmentManager (add + hide, on
 * the back stack), so pop() brings back the previous one; startForResult results reach the caller
 * once the started fragment is popped. It reports visibility (resume/pause, show/hide, pager
 * hint, parent visibility), lazy init on the first visible pass of a view, and
 * onEnterAnimationEnd right after the view is created (there are no animations).
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_RESULT_CALLER = "fragmentation_arg_result_caller";

    private SupportFragmentDelegate mSupportDelegate;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private Bundle mSavedInstanceState;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        if (mSupportDelegate == null) {
            mSupportDelegate = new SupportFragmentDelegate(this);
        }
        return mSupportDelegate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        final View createdView = view;
        // Posted so that every subclass has finished onViewCreated first.
        SupportHelper.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == createdView) {
                    onEnterAnimationEnd(mSavedInstanceState);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLazyInitDone = false;
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    @SuppressWarnings("deprecation")
    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateVisibility();
            }
        }
    }

    /** Back press: visible children first, then this fragment. True if consumed. */
    public boolean onBackPressedSupport() {
        return false;
    }

    boolean dispatchBackPressed() {
        return SupportHelper.dispatchBackPressed(getChildFragmentManager()) || onBackPressedSupport();
    }

    public void start(ISupportFragment toFragment) {
        startInternal(toFragment, STANDARD);
    }

    /**
     * SINGLETOP does nothing when a fragment of the same class is on top; SINGLETASK pops back to
     * the newest fragment of that class when there is one. Otherwise the fragment is started.
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        startInternal(toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        getParentFragmentManager().putFragment(args, ARG_RESULT_CALLER, this);
        startInternal(toFragment, STANDARD);
    }

    /** Starts toFragment in place of this one: this is popped first. */
    public void startWithPop(ISupportFragment toFragment) {
        final FragmentManager fm = getParentFragmentManager();
        final int containerId = getId();
        final Fragment to = (Fragment) toFragment;
        if (fm.getBackStackEntryCount() == 0) {
            // This is the root, which has no back stack entry: it is replaced.
            fm.beginTransaction().remove(this).add(containerId, to, to.getClass().getName())
                    .commitAllowingStateLoss();
            return;
        }
        fm.popBackStack();
        // Runs after the pop, so the fragment that is on top then is the one hidden.
        SupportHelper.post(new Runnable() {
            @Override
            public void run() {
                addOnTop(fm, containerId, to);
            }
        });
    }

    private void startInternal(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = getParentFragmentManager();
        if (launchMode != STANDARD) {
            ISupportFragment existing = SupportHelper.findFragment(fm, toFragment.getClass());
            ISupportFragment top = SupportHelper.getTopFragment(fm);
            if (existing != null && (existing == top || launchMode == SINGLETASK)) {
                if (existing != top) {
                    popTo(fm, ((Fragment) existing).getTag());
                }
                return;
            }
        }
        addOnTop(fm, getId(), (Fragment) toFragment);
    }

    private static void addOnTop(FragmentManager fm, int containerId, Fragment to) {
        String tag = to.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, to, tag);
        ISupportFragment top = SupportHelper.getTopFragment(fm);
        if (top != null) {
            transaction.hide((Fragment) top);
        }
        transaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Pops every entry above the newest one named tag; a root (no entry) clears the stack. */
    private static void popTo(FragmentManager fm, String tag) {
        int count = fm.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            if (tag.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(fm.getBackStackEntryAt(i).getId(), 0);
                return;
            }
        }
        if (count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Pops the top of this fragment's back stack (the root stays). */
    public void pop() {
        SupportHelper.pop(getParentFragmentManager());
    }

    /** The result that the caller of startForResult receives when this fragment is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    void sendResultAfterPop(FragmentManager fm) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        args.remove(ARG_REQUEST_CODE);
        final SupportFragment caller = (SupportFragment) fm.getFragment(args, ARG_RESULT_CALLER);
        SupportHelper.post(new Runnable() {
            @Override
            public void run() {
                if (caller.isAdded()) {
                    caller.onFragmentResult(requestCode, mResultCode, mResultData);
                }
            }
        });
    }

    /** Shows fragments[showPosition] and adds the others hidden, in this fragment's children. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction transaction = show.getParentFragmentManager().beginTransaction().show(show);
        if (hideFragment != showFragment) {
            transaction.hide((Fragment) hideFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(final View view) {
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
