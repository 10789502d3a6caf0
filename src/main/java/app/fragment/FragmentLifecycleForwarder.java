/*
 * Overrides onFragmentPaused and onFragmentResumed of FragmentManager.FragmentLifecycleCallbacks so that each call goes on to onHiddenLog or logVisible
 * when the fragment is a MockTestFragment.
 */
package app.fragment;

import mocktest.MockTestFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

// Forwards fragment lifecycle callbacks to MockTestFragment instances.
public class FragmentLifecycleForwarder extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        // Other fragment types are skipped without any action, and fm is never read.
        if(f instanceof MockTestFragment) {
            ((MockTestFragment) f).onHiddenLog();
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        if(f instanceof MockTestFragment) {
            ((MockTestFragment) f).logVisible();
        }
    }
}
