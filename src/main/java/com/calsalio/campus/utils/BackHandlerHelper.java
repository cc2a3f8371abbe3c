package com.calsalio.campus.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.calsalio.campus.BackHandledInterface;

import java.util.List;

/**
 * Hands a back press to the fragments that implement BackHandledInterface.
 */
public final class BackHandlerHelper {

    private BackHandlerHelper() {
    }

    /**
     * Asks the activity's visible fragments, most recently added first, and stops at the first
     * that consumes the press. The activity's own back stack is left alone: HomeActivity pops it
     * itself when this returns false.
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }
        return dispatch(activity.getSupportFragmentManager());
    }

    /**
     * For a fragment that has already dealt with its own state (FragmentLeave's image preview):
     * its visible child fragments are asked first, then its child back stack, if any, is popped.
     * False means nothing inside the fragment used the press, so the caller goes on with it.
     */
    public static boolean handleBackPress(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        FragmentManager childManager = fragment.getChildFragmentManager();
        if (dispatch(childManager)) {
            return true;
        }
        if (childManager.getBackStackEntryCount() > 0) {
            childManager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean dispatch(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child != null && child.isVisible() && child instanceof BackHandledInterface
                    && ((BackHandledInterface) child).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
