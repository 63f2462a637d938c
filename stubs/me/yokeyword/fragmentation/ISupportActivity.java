package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ISupportActivity (me.yokeyword.fragmentation): written from this
 * app's calls. An activity hosting SupportFragments.
 */
public interface ISupportActivity {
    void onBackPressedSupport();
}
