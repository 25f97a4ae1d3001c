/*
 * Drives the favourites tab's price-push switch and the online plans tab through MainActivity
 * under Robolectric. Each favourites test first hearts a popular row and relaunches, so that tab 5
 * lists the game. Each reload of tab 5 then waits for the loading dialog to close before the first
 * row's switch is read. The plan test opens the fourth plan and checks its price table before and
 * after the currency switch.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Price push on the favourites tab, online plans. */
public class PushAndPlansTest extends AppTestBase {

    @Test
    public void pushSwitchSignsUpAndOffAndTheTabReloadsTheSignUps() throws Exception {
        // a sign-up in the afternoon: the clock set to about 15:00 local time
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Sets the default zone so local time is about 15:00. With utcHour 20: (15 - 20 + 36) % 24
        // - 12 = 7 - 12 = -5, and 20 - 5 = 15. The + 36 keeps the remainder non-negative, and the
        // - 12 keeps the offset within GMT-12 to GMT+11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
        MainActivity main;
        try {
            main = withAFavourite();
            // Puts an account name under _acc in the app's TinyDB before favourites open; the
            // no-login test below skips this and gets 請先登入 instead.
            CustomApplication.getInstance().getmTinyDB().putString("_acc", "tester");
            select(main, 5);

            press(pushSwitch(main));
            waitUntil("add answered", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
            // Reads back all sign-ups for this app's token from the server. The first entry's time
            // is taken to have its hour at characters 11 and 12, as in yyyy-MM-dd HH:mm:ss.
            String time = new JSONArray(post("fuc=push&type=all&push_token=" + URLEncoder.encode(CustomApplication.getInstance().getmToken(), "UTF-8")))
                    .getJSONObject(0).getString("time");
            // Any hour from 12 on passes, matching the afternoon clock set above.
            assertTrue("sign-up time " + time, Integer.parseInt(time.substring(11, 13)) >= 12);
        } finally {
            // Restores the default zone even when the sign-up steps throw, so later steps and
            // tests run in the usual zone.
            TimeZone.setDefault(zone);
        }
        // Leaving the tab and coming back reloads the sign-ups, so the switch state comes from the
        // loaded list, not from the tap.
        reopenFavourites(main);
        assertTrue("signed-up game's switch off", pushSwitch(main).isChecked());
        // restart() clears the token and the cached sign-ups, so the switch must be rebuilt from a
        // fresh load.
        main = restart();
        showFavourites(main);
        assertTrue("signed-up game's switch off after a restart", pushSwitch(main).isChecked());

        // The second press signs the same game off again; the reload after it must show the switch
        // unchecked.
        press(pushSwitch(main));
        waitUntil("remove answered", () -> "刪除成功！".equals(ShadowToast.getTextOfLatestToast()));
        reopenFavourites(main);
        assertFalse("signed-out game's switch on", pushSwitch(main).isChecked());
    }

    @Test
    public void pushSwitchWithoutLoginSaysSoAndGoesBackOff() throws Exception {
        MainActivity main = withAFavourite();
        select(main, 5);
        CompoundButton push = pushSwitch(main);
        press(push);
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isChecked());
    }

    @Test
    public void planOpensWithItsOwnPriceTableAndTheSwitchChangesCurrency() throws Exception {
        MainActivity main = launchLoaded();
        select(main, 6);
        ListView plans = page(main, 6).findViewById(R.id.list_1);
        waitUntil("plans listed", () -> plans.getAdapter().getCount() == 5);
        View row = row(plans, 3);
        assertEquals("擴充包方案", text(row, R.id.nso_title));
        // Row, position and id are all 3, the fourth plan in the list.
        plans.performItemClick(row, 3, 3);

        NSOActivity plan = follow(main, NSOActivity.class);
        assertEquals("擴充包方案 90天", text(plan, R.id.nso_title));
        ListView prices = plan.findViewById(R.id.list_4);
        assertEquals("496", money(prices));
        assertShownSideBySide(row(prices, 0), R.id.info_loc, R.id.info_moneydeal);
        press(plan.findViewById(R.id._switch));
        // After the switch, the first price row shows another currency's amount in place of 496.
        assertEquals("MX$ 190", money(prices));
    }

    /** The app restarted after the first popular game got its heart. */
    private static MainActivity withAFavourite() throws Exception {
        MainActivity first = launchLoaded();
        ListView popular = page(first, 0).findViewById(R.id.list_2);
        // Hearts the first popular game; the relaunch below returns an activity whose favourites
        // tab is built with that game in it.
        row(popular, 0).findViewById(R.id.love).performClick();
        return launchLoaded();
    }

    /** The app started anew: a new process knows neither the token nor the sign-ups yet. */
    private static MainActivity restart() throws Exception {
        CustomApplication.getInstance().setmToken("");
        CustomApplication.getInstance().setmPushData(null);
        return launchLoaded();
    }

    private static void reopenFavourites(MainActivity main) {
        // Tab 0 first, so that selecting 5 is a real change of tab rather than a repeat of the
        // current one.
        select(main, 0);
        showFavourites(main);
    }

    private static void showFavourites(MainActivity main) {
        select(main, 5);
        // The newest dialog right after the tab change is taken as the loading one; the wait ends
        // once it no longer shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("sign-ups reloaded", () -> !loading.isShowing());
    }

    private static CompoundButton pushSwitch(MainActivity main) {
        ListView favourites = page(main, 5).findViewById(R.id.list_3);
        // Always the first favourite row, the game hearted in withAFavourite.
        return row(favourites, 0).findViewById(R.id.push);
    }

    private static String money(ListView prices) {
        return text(row(prices, 0), R.id.info_money);
    }

    /** A tap on a switch: the app's switches only react while pressed. */
    private static void press(View button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        idle();
    }
}
