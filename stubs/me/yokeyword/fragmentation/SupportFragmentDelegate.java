package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's SupportFragmentDelegate (me.yokeyword.fragmentation): written from
 * this app's calls. Reached through ISupportFragment.getSupportDelegate(); acts on its fragment.
 */
public class SupportFragmentDelegate {
    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        mFragment = fragment;
    }

    /** Pops the top of the fragment's back stack; no animations are run here anyway. */
    public void popQuiet() {
        mFragment.pop();
    }
}
