package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword.fragmentation): written from this
 * app's calls. Hosts SupportFragments: loads the root one and routes the back press to the top
 * visible fragment (children first), then to onBackPressedSupport().
 */
public class SupportActivity extends AppCompatActivity implements ISupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after the FragmentManager's own callback, so it is asked first.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!SupportHelper.dispatchBackPressed(getSupportFragmentManager())) {
                    onBackPressedSupport();
                }
            }
        });
    }

    /** Adds the root fragment to containerId; it has no back stack entry. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getSupportFragmentManager());
    }

    /** Called when no fragment consumed the back press: pops a fragment, or finishes at the root. */
    @Override
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            SupportHelper.pop(fm);
        } else {
            finish();
        }
    }
}
