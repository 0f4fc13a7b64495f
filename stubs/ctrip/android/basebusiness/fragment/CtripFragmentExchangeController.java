// Stand-in for the framework's fragment switching helper (pages go into the activity's content view).
package ctrip.android.basebusiness.fragment;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class CtripFragmentExchangeController {

    public static void initFragment(FragmentManager fm, Fragment fragment, String tag, int containerId) {
        fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void initFragment(FragmentManager fm, Fragment fragment, String tag) {
        initFragment(fm, fragment, tag, android.R.id.content);
    }

    /** Hides the page on top and adds the new one over it; Back brings the old page back. */
    public static void addFragment(FragmentManager fm, Fragment fragment, String tag) {
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment shown : fm.getFragments()) {
            if (shown.getId() == android.R.id.content && !shown.isHidden()) {
                transaction.hide(shown);
            }
        }
        transaction.add(android.R.id.content, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Removes the fragment with this tag; when it is the top back-stack entry, that entry is popped. */
    public static void removeFragment(FragmentManager fm, String tag) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        int count = fm.getBackStackEntryCount();
        if (count > 0 && TextUtils.equals(tag, fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStack();
        } else {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
