/*
 * Checks the first launch: MainActivity comes up with seven tabs in the listed order, and the
 * guide opens on top and closes via its start button. A second launch then starts no guide.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithSevenTabsAndTheGuideOnce() throws Exception {
        Activity first = launch();
        assertTrue(first instanceof MainActivity);
        assertEquals("[熱門, 特價, 免費, 全部, DLC, 收藏, 線上會員]", java.util.Arrays.toString(tabTitles(first)));

        GuideActivity guide = follow(first, GuideActivity.class);
        guide.findViewById(R.id.guide_start).performClick();
        assertTrue(guide.isFinishing());

        Activity second = launch();
        // No next started activity means the guide is shown only on the first launch.
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
