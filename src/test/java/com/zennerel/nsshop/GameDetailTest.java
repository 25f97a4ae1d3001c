/*
 * Drives the main screen and the game detail screen through Robolectric activity controllers and
 * checks what the detail shows and what its actions start. start() launches the loaded main
 * activity and keeps its controller in mainCtl. open() taps a list row and then pauses and stops
 * the main screen. back() taps the detail's first header control and then restarts and resumes the
 * main screen. Because open() and back() move the main screen through mainCtl, a test must call
 * start() before either of them. Every test then moves the app through these same lifecycle steps
 * a device would take.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zennerel.nsshop.Fragment.AllFramgent;
import com.zennerel.nsshop.Fragment.DlcFramgent;
import com.zennerel.nsshop.Fragment.FavFragment;
import com.zennerel.nsshop.Fragment.SpecialFragment;
import com.zennerel.nsshop.FragmentInfo.TabView_1;
import com.zennerel.nsshop.FragmentInfo.TabView_2;
import com.zennerel.nsshop.FragmentInfo.TabView_3;
import com.zennerel.nsshop.FragmentInfo.TabView_4;
import com.zennerel.nsshop.FragmentInfo.TabView_5;
import com.zennerel.nsshop.FragmentInfo.TabView_6;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a game and the detail actions: popular g001 星港物語 (on sale, DLC), all-tab g007 山谷回音 (no video, DLC or shop link). */
public class GameDetailTest extends AppTestBase {

    /**
     * Controller of the activity returned by start(). open(), back() and some tests use it to
     * pause, stop, restart and resume the main screen in the order the system would. It stays null
     * until start() runs in the current test.
     */
    private ActivityController<? extends Activity> mainCtl;

    @Test
    public void openingAGameShowsItsDetailAndTabs() throws Exception {
        // Posts one comment on g001 before the detail opens, so the comment tab has a row to check
        // further down.
        post("fuc=comm&type=add&game_en=g001&user_acc=mia01&name=Mia&email=x&comm=nice+harbour&time=2025-06-01");
        InfoActivity info = open(start(), SpecialFragment.class, 0);
        // The view count and the history low arrive after the detail has opened, so both are
        // awaited before any header text is read.
        waitUntil("view count and history low", () -> text(info, R.id.fbase_clicktime).equals("瀏覽次數：1")
                && text(info, R.id.history_price).equals("歷史低價 595 TW"));
        assertEquals("星港物語", text(info, R.id.title_info));
        assertEquals("595", text(info, R.id.now_price));
        assertEquals("墨西哥", text(info, R.id.now_price_loc));
        assertEquals("Until - 2025/06/30 23:59   UTC+8", text(info, R.id.spec_pric));
        assertEquals("2025-06-01 墨西哥", text(info, R.id.history_loc));
        assertEquals(View.VISIBLE, info.findViewById(R.id.history_hl).getVisibility());
        // The cover image loads after the texts, so it gets a wait of its own.
        waitUntil("cover", () -> ((ImageView) info.findViewById(R.id.cover_info)).getDrawable() != null);
        assertNotNull(((ImageView) info.findViewById(R.id.back_img01)).getDrawable());
        // Before any tap the heart shows love_if1; the heart test sees a tap switch it to
        // love_if2.
        assertEquals(R.drawable.love_if1, shadowOf(((ImageView) info.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());
        // Six tabs, the last one DLC, because g001 has DLCs; g007 in a later test shows only five.
        assertEquals("[各國價格, 遊戲資訊, 截圖, 影片, 留言, DLC]", Arrays.toString(tabTitles(info)));

        ListView prices = page(info, TabView_1.class).findViewById(R.id.list_4);
        // Seven country rows; row 0 is Mexico with 992 as the regular price and 595 as the deal.
        assertEquals(7, prices.getAdapter().getCount());
        assertEquals("[墨西哥, 992, 595]", Arrays.toString(rowTexts(prices, 0, R.id.info_loc, R.id.info_money, R.id.info_moneydeal)));
        assertShownSideBySide(row(prices, 0), R.id.info_loc, R.id.info_moneydeal);
        Switch currency = page(info, TabView_1.class).findViewById(R.id._switch);
        // The switch is marked pressed before it is checked, as a real tap would leave it. After
        // that the first row's price reads in that country's currency, MX$ 326.
        currency.setPressed(true);
        currency.setChecked(true);
        assertEquals("MX$ 326", text(row(prices, 0), R.id.info_money));

        ListView infoList = page(info, TabView_2.class).findViewById(R.id.list);
        assertEquals("[星港物語, Star Harbor Tales, YES]", Arrays.toString(rowTexts(infoList, 0, R.id.info_titletw, R.id.info_titleen, R.id._dlc)));
        assertTrue(text(row(infoList, 0), R.id.info_date).startsWith("(日本) 2023-06-15\n(美國) 2023-06-15"));
        assertTrue(text(row(infoList, 0), R.id.info_lang).contains("日本: 繁體中文,英文,日文"));
        assertTrue(text(row(infoList, 0), R.id.info_num).startsWith("本地連線 :1 ~ 4人"));

        ListView shots = page(info, TabView_5.class).findViewById(R.id.list);
        assertEquals(3, shots.getAdapter().getCount());
        assertEquals("https://nsshop-data.example/img/g001_s3.png", shots.getAdapter().getItem(2));

        // Index 3 is the video tab (各國價格 0, 遊戲資訊 1, 截圖 2, 影片 3).
        select(info, 3);
        page(info, TabView_3.class).findViewById(R.id.play_btn).performClick();
        idle();
        // textIn reads the first TextView inside the video container and gives an empty string
        // when there is none.
        assertEquals("影片: stubvid0001", textIn(page(info, TabView_3.class).findViewById(R.id.youtubeContent)));

        ListView comments = page(info, TabView_4.class).findViewById(R.id.list);
        assertEquals("[Mia, nice harbour]", Arrays.toString(rowTexts(comments, 0, R.id.user, R.id.comm)));

        // re-created by the system (a rotation), the tabs keep their data
        InfoActivity again = (InfoActivity) controller(info).recreate().get();
        idle();
        assertEquals(7, ((ListView) page(again, TabView_1.class).findViewById(R.id.list_4)).getAdapter().getCount());
        assertEquals("星港物語", text(row(page(again, TabView_2.class).findViewById(R.id.list), 0), R.id.info_titletw));
        assertEquals(3, ((ListView) page(again, TabView_5.class).findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void detailActionsCopyTitleSearchShopShareAndBack() throws Exception {
        MainActivity main = start();
        InfoActivity info = open(main, SpecialFragment.class, 0);
        info.findViewById(R.id.title_info).performClick();
        // Tapping the title copies it to the clipboard and shows the copy message as a toast.
        assertEquals("星港物語", ((ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(info.getString(R.string.info_header_cpoy), ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.cover_info).performClick();
        Intent search = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The cover opens a web search for the title; Uri.encode makes the Chinese title match the
        // URL's encoded form.
        assertEquals("https://www.google.com/search?q=" + Uri.encode("星港物語"), search.getData().toString());

        // confirm() taps the action, accepts its dialog and returns the activity it started.
        assertEquals("https://shop-data.example/eshop/g001", confirm(info, R.id.shop).getData().toString());
        Intent share = confirm(info, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is joined with no separators between its parts.
        assertEquals("遊戲名稱:星港物語商城連結:https://shop-data.example/eshop/g001 - by SWITCH 比價APP",
                share.getStringExtra(Intent.EXTRA_TEXT));

        back(info);
        // Going back starts nothing new from the main screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void gameWithoutDlcVideoOrShopLinkHasFiveTabsAndSaysSo() throws Exception {
        MainActivity main = start();
        select(main, 3);
        // Index 3 is the all tab. It waits for its ten rows before row 6, g007, is opened.
        waitUntil("all list", () -> list(main, AllFramgent.class).getAdapter().getCount() == 10);
        InfoActivity info = open(main, AllFramgent.class, 6);
        assertEquals("山谷回音", text(info, R.id.title_info));
        assertEquals("[各國價格, 遊戲資訊, 截圖, 影片, 留言]", Arrays.toString(tabTitles(info)));
        ListView infoList = page(info, TabView_2.class).findViewById(R.id.list);
        assertEquals("NO", text(row(infoList, 0), R.id._dlc));

        select(info, 3);
        page(info, TabView_3.class).findViewById(R.id.play_btn).performClick();
        // With no video, the play button only shows a toast.
        assertEquals("沒有影片喔~", ShadowToast.getTextOfLatestToast());

        // confirm() gives null here because accepting the shop dialog starts no activity, only a
        // toast. The share text then uses the same message in place of the link.
        assertNull(confirm(info, R.id.shop));
        assertEquals("暫時還沒有商城連結，抱歉啊..", ShadowToast.getTextOfLatestToast());
        assertEquals("遊戲名稱:山谷回音商城連結:暫時還沒有商城連結，抱歉啊.. - by SWITCH 比價APP",
                confirm(info, R.id.share).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyAnswerFromTheGameApiKeepsTheUserOnTheList() throws Exception {
        // A favourite kept from an earlier run whose game the API no longer knows: it answers nothing.
        MainActivity main = start();
        // Copies the loaded record at index 0, swaps its first field for an id the API has no data
        // for, stores the copy under that id and makes it the only entry of title_new.
        ArrayList<String> row = CustomApplication.getInstance().saveArrayList(CustomApplication.getInstance().getDate_spec(), 0);
        row.set(0, "g999");
        CustomApplication.getInstance().getmTinyDB().putListString("g999", row);
        CustomApplication.getInstance().getmTinyDB().putListString("title_new", new ArrayList<>(Arrays.asList("g999")));
        select(main, 5);
        // Favourites are read again when the screen comes back, so the controller runs the full
        // stop-and-return cycle.
        mainCtl.pause().stop().restart().start().resume(); // the user comes back: the tab reads its favourites
        ListView favs = list(main, FavFragment.class);
        favs.performItemClick(row(favs, 0), 0, 0);
        waitUntil("message", () -> ShadowToast.getTextOfLatestToast() != null);
        // The empty answer ends in this toast. No detail is started and the pager stays on the
        // favourites tab, index 5.
        assertEquals("查無此遊戲資料，請稍後再試", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void heartAddsTheGameToFavouritesAndASecondTapRemovesIt() throws Exception {
        MainActivity main = start();
        InfoActivity info = open(main, SpecialFragment.class, 0);
        info.findViewById(R.id.love).performClick();
        // One tap on the heart turns it to love_if2, the favourite drawable.
        assertEquals(R.drawable.love_if2, shadowOf(((ImageView) info.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());
        back(info);
        select(main, 5);
        ListView favs = list(main, FavFragment.class);
        assertEquals(1, favs.getAdapter().getCount());
        assertEquals("星港物語", text(row(favs, 0), R.id.title));

        // Opening the game from the favourites row shows the heart already set.
        InfoActivity again = open(main, FavFragment.class, 0);
        assertEquals(R.drawable.love_if2, shadowOf(((ImageView) again.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.love).performClick();
        assertEquals(R.drawable.love_if1, shadowOf(((ImageView) again.findViewById(R.id.love)).getDrawable()).getCreatedFromResId());
        back(again);
        // The same list object, refreshed after back(), now has no rows, and the empty-list text
        // is shown.
        assertEquals(0, favs.getAdapter().getCount());
        assertEquals(View.VISIBLE, page(main, FavFragment.class).findViewById(R.id.def_txt).getVisibility());
    }

    @Test
    public void pickingADlcReturnsToTheMainDlcTabShowingIt() throws Exception {
        MainActivity main = start();
        InfoActivity info = open(main, SpecialFragment.class, 0);
        waitUntil("cover", () -> ((ImageView) info.findViewById(R.id.cover_info)).getDrawable() != null);
        select(info, 5);
        ListView dlcs = page(info, TabView_6.class).findViewById(R.id.list);
        // g001 has two DLCs on its DLC tab (index 5).
        waitUntil("DLC list", () -> dlcs.getAdapter().getCount() == 2);
        dlcs.performItemClick(row(dlcs, 0), 0, 0);
        idle();
        // Picking a DLC finishes the detail. After the main screen returns, the pager sits on item
        // 4, the DLC tab.
        assertTrue(info.isFinishing());
        mainCtl.restart().start().resume();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        ListView mainDlcs = list(main, DlcFramgent.class);
        // The DLC tab filters down to the DLC that was picked.
        waitUntil("DLC tab filtered", () -> mainDlcs.getAdapter().getCount() == 1
                && text(row(mainDlcs, 0), R.id.title).equals("星港物語：沉沒群島"));
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher activity with the guide seen and the popular list loaded, kept with its controller. */
    private MainActivity start() throws Exception {
        // Checks that the app's launcher intent resolves to MainActivity before launchLoaded()
        // starts it.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = launchLoaded();
        // The controller is kept so that open() and back() can drive this activity's lifecycle.
        mainCtl = controller(main);
        return main;
    }

    /** Taps a row of the given main tab and follows to the detail, stopping the main screen as Android does. */
    private InfoActivity open(MainActivity main, Class<? extends Fragment> tab, int position) {
        InfoActivity info = openGame(main, list(main, tab), position);
        // The detail covers the main screen, so the main screen is paused and stopped, as Android
        // would do.
        mainCtl.pause().stop();
        return info;
    }

    /** Back on the detail: it finishes and the main screen comes back. */
    private void back(InfoActivity info) {
        ((ViewGroup) info.findViewById(R.id.title_info).getParent()).getChildAt(0).performClick();
        // The first child of the title's parent is taken as the back control; tapping it must
        // finish the detail.
        assertTrue(info.isFinishing());
        // The main screen resumes and idle() runs its pending work, so the lists are current for
        // the checks that follow.
        mainCtl.restart().start().resume();
        idle();
    }

    /** Taps an action whose dialog asks first, confirms it and returns the activity it started. */
    private static Intent confirm(InfoActivity info, int action) {
        // The action shows a dialog first; only the positive button leads on to the intent.
        info.findViewById(action).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returns null when the confirmed action started no activity.
        return shadowOf(info).getNextStartedActivity();
    }

    private static ListView list(MainActivity main, Class<? extends Fragment> tab) {
        // Takes the first ListView found in the tab's page.
        return findFirst(page(main, tab), ListView.class);
    }

    private static String textIn(View v) {
        TextView t = findFirst(v, TextView.class);
        // Empty string when the view holds no TextView.
        return t == null ? "" : t.getText().toString();
    }
}
