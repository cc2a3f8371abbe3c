package com.calsalio.campus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pushes screens into HomeActivity's R.id.fragments_content on the back stack, and keeps the time of the last
 * tap on home so that the home tabs ignore double taps.
 */
public class FragmentManagerHelper {
    private static FragmentManagerHelper instance;
    private final FragmentActivity activity;
    private long lastClickTime;

    private FragmentManagerHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void init(FragmentActivity activity) {
        instance = new FragmentManagerHelper(activity);
    }

    public static FragmentManagerHelper getInstance() {
        return instance;
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Hides the screen that holds {@code from} (a tab's child fragment belongs to the home screen) and shows
     * {@code to} above it; back returns to it.
     */
    public void addFragment(Fragment from, Fragment to, String tag) {
        FragmentManager fm = getFragmentManager();
        Fragment screen = from;
        while (screen != null && screen.getParentFragment() != null) {
            screen = screen.getParentFragment();
        }
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        if (screen != null && screen.isAdded()) {
            transaction.hide(screen);
        }
        transaction.add(R.id.fragments_content, to, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** As above, for a screen that is made with its no-argument constructor. */
    public void addFragment(Fragment from, Class<? extends Fragment> to, String tag) {
        try {
            addFragment(from, to.newInstance(), tag);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(to.getName() + " needs a public no-argument constructor", e);
        }
    }

    /** The screen shown on top in the content area. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getVisibleFragment() {
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == R.id.fragments_content && fragment.isAdded()
                    && !fragment.isHidden()) {
                return (T) fragment;
            }
        }
        return null;
    }

    public void setHomeFastClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    public long getLastClickTime() {
        return lastClickTime;
    }
}
