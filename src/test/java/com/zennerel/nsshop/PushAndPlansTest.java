package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9 price push on the favourites tab, J10 online plans. */
public class PushAndPlansTest extends AppTestBase {

    @Test
    public void pushSwitchSignsUpAndOffAndTheTabReloadsTheSignUps() throws Exception {
        MainActivity main = withAFavourite();
        CustomApplication.getInstance().getmTinyDB().putString("_acc", "tester");
        showPage(main, 5);

        press(pushSwitch(main));
        waitUntil("add answered", () -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        reopenFavourites(main);
        assertTrue("signed-up game's switch off", pushSwitch(main).isChecked());
        main = restart();
        showFavourites(main);
        assertTrue("signed-up game's switch off after a restart", pushSwitch(main).isChecked());

        press(pushSwitch(main));
        waitUntil("remove answered", () -> "刪除成功！".equals(ShadowToast.getTextOfLatestToast()));
        reopenFavourites(main);
        assertFalse("signed-out game's switch on", pushSwitch(main).isChecked());
    }

    @Test
    public void pushSwitchWithoutLoginSaysSoAndGoesBackOff() throws Exception {
        MainActivity main = withAFavourite();
        showPage(main, 5);
        CompoundButton push = pushSwitch(main);
        press(push);
        assertEquals("請先登入", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isChecked());
    }

    @Test
    public void planOpensWithItsOwnPriceTableAndTheSwitchChangesCurrency() throws Exception {
        MainActivity main = launchLoaded();
        showPage(main, 6);
        ListView plans = page(main, 6).findViewById(R.id.list_1);
        waitUntil("plans listed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return plans.getAdapter().getCount() == 5;
        });
        View row = plans.getAdapter().getView(3, null, plans);
        assertEquals("擴充包方案", ((TextView) row.findViewById(R.id.nso_title)).getText().toString());
        plans.performItemClick(row, 3, 3);

        NSOActivity plan = follow(main, NSOActivity.class);
        assertEquals("擴充包方案 90天", ((TextView) plan.findViewById(R.id.nso_title)).getText().toString());
        ListView prices = plan.findViewById(R.id.list_4);
        assertEquals("496", money(prices));
        press(plan.findViewById(R.id._switch));
        assertEquals("MX$ 190", money(prices));
    }

    /** The app restarted after the first popular game got its heart. */
    private static MainActivity withAFavourite() throws Exception {
        MainActivity first = launchLoaded();
        ListView popular = page(first, 0).findViewById(R.id.list_2);
        popular.getAdapter().getView(0, null, popular).findViewById(R.id.love).performClick();
        return launchLoaded();
    }

    /** The app started anew: a new process knows neither the token nor the sign-ups yet. */
    private static MainActivity restart() throws Exception {
        CustomApplication.getInstance().setmToken("");
        CustomApplication.getInstance().setmPushData(null);
        return launchLoaded();
    }

    private static void reopenFavourites(MainActivity main) {
        showPage(main, 0);
        showFavourites(main);
    }

    private static void showFavourites(MainActivity main) {
        showPage(main, 5);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("sign-ups reloaded", () -> !loading.isShowing());
    }

    private static CompoundButton pushSwitch(MainActivity main) {
        ListView favourites = page(main, 5).findViewById(R.id.list_3);
        return favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.push);
    }

    private static String money(ListView prices) {
        return ((TextView) prices.getAdapter().getView(0, null, prices).findViewById(R.id.info_money)).getText().toString();
    }

    /** A tap on a switch: the app's switches only react while pressed. */
    private static void press(View button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        idle();
    }

    private static void showPage(MainActivity main, int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
    }

    private static View page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        return ((Fragment) main.mScreenSlidePagerAdapter.instantiateItem(pager, position)).getView();
    }
}
