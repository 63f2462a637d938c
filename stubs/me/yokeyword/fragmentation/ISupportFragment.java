package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ISupportFragment (me.yokeyword.fragmentation): written from this
 * app's calls. The type of every fragment that can be started, with the result codes and launch
 * modes used by SupportFragment.
 */
public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    /** Launch modes for start(ISupportFragment, int). */
    int STANDARD = 0;
    int SINGLETOP = 1;
    int SINGLETASK = 2;

    SupportFragmentDelegate getSupportDelegate();
}
