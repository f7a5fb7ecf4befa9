/*
 * Checks tab switching on the main screen through fragment visibility. After signing in with a
 * device, it opens MainActivity, clicks tab-bar children by index and looks up each tab's fragment
 * by its tag. It then recreates the activity through the same controller to check that the last
 * chosen tab comes back.
 */
package com.galvovia.smarthealth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen's three tabs. */
public class MainActivityTest extends AppTestCase {

    private static boolean visible(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is missing, not added, or added but hidden all count as not visible;
        // only one passing all three checks is the shown tab.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void showsHealthFirstSwitchesTabsAndKeepsTheTabWhenRecreated() {
        signInWithDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(visible(main, "健康"));
        ViewGroup tabs = main.findViewById(R.id.mainTabBar);
        tabs.getChildAt(1).performClick();
        assertTrue(visible(main, "实时"));
        assertFalse(visible(main, "健康"));
        tabs.getChildAt(2).performClick();
        assertTrue(visible(main, "我的"));
        assertFalse(visible(main, "实时"));

        // recreate returns a new activity instance, so main is fetched again; the tab clicked last
        // must be restored while the first tab stays hidden.
        main = controller.recreate().get();
        assertTrue(visible(main, "我的"));
        assertFalse(visible(main, "健康"));
    }
}
