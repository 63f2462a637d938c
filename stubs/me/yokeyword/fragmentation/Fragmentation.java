package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's global settings (me.yokeyword.fragmentation): written from this
 * app's calls. install() keeps the settings; the debug stack view they configure is not drawn.
 */
public class Fragmentation {
    public static final int BUBBLE = 2;

    private static volatile Fragmentation sInstance;

    private final boolean mDebug;
    private final int mStackViewMode;

    private Fragmentation(FragmentationBuilder builder) {
        mDebug = builder.mDebug;
        mStackViewMode = builder.mStackViewMode;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private boolean mDebug;
        private int mStackViewMode;

        public FragmentationBuilder stackViewMode(int mode) {
            mStackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Fragmentation install() {
            sInstance = new Fragmentation(this);
            return sInstance;
        }
    }
}
