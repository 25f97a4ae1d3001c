/*
 * Checks the six tabs of the main screen: their rows, the search box, the Chinese-only button, the
 * all tab's server search, DLC picking, hearts and the merge of favourites kept under an old key.
 * Tab indices double as TabWidget child positions and pager pages. LIST and SEARCH map an index to
 * the view ids of that tab's list and search box. openTab() taps the tab and waits for rows, and
 * it uses the main field, so every test assigns main first.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabWidget;

import androidx.viewpager.widget.ViewPager;

import com.zennerel.nsshop.FragmentInfo.TabView_6;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The list tabs of the main screen, their search and Chinese button, and favourites. */
public class ListTabsTest extends AppTestBase {

    /**
     * These positions follow the tab strip and the pager; the DLC pick test reads pager item 4 as
     * the DLC tab.
     */
    private static final int POPULAR = 0, SPECIALS = 1, FREE = 2, ALL = 3, DLC = 4, FAV = 5;
    /**
     * The popular tab uses list_2 and favourites use list_3. The four tabs between them share
     * list_1.
     */
    private static final int[] LIST = {R.id.list_2, R.id.list_1, R.id.list_1, R.id.list_1, R.id.list_1, R.id.list_3};
    /**
     * Only five entries, with no favourites search. SEARCH[FAV] would throw, so the search loop
     * stops at DLC.
     */
    private static final int[] SEARCH = {R.id.search_2, R.id.search, R.id.search, R.id.search, R.id.search};

    /**
     * Set by each test, via launchLoaded(), before openTab() is used.
     */
    private MainActivity main;

    @Test
    public void popularTabShowsEachRowsPriceRegionDiscountHistoryLowAndChinese() throws Exception {
        main = launchLoaded();
        View page = openTab(POPULAR);
        assertEquals("本週熱門遊戲", text(page, R.id.hito_ti));
        ListView list = page.findViewById(R.id.list_2);

        View star = row(list, 0);
        // Row 0 joins title, lowest price, region and Chinese support. The flag comes from the
        // Mexico drawable, and 40 percent off 992 is shown.
        assertEquals("星港物語|595|墨西哥|繁體中文",
                String.join("|", rowTexts(list, 0, R.id.title, R.id.lower, R.id.lower_loc, R.id.d2)));
        assertEquals(R.drawable.ic_mex, shadowOf(((ImageView) star.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        assertShowsDiscount(star, "40", "992");
        assertEquals(View.VISIBLE, star.findViewById(R.id.history).getVisibility());

        View kart = row(list, 4);
        // A free game shows 免費 as its price. Its discount, original price and history marks are
        // INVISIBLE, so they still keep their space in the row.
        assertEquals("像素賽車拉力|免費|香港", String.join("|", rowTexts(list, 4, R.id.title, R.id.lower, R.id.lower_loc)));
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.deal_lay).getVisibility());
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.ori_price_lay).getVisibility());
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.history).getVisibility());
        // Row 5 has no Chinese support.
        assertEquals("不支援中文", text(row(list, 5), R.id.d2));

        // the game section's description and cover columns (31 and 33) as the list file names them
        ArrayList<ArrayList<String>> loaded = CustomApplication.getInstance().getDate_spec();
        assertEquals("駕著小船在星之港灣間旅行，收集傳說、結交夥伴的冒險物語。", loaded.get(31).get(0));
        assertEquals("https://nsshop-data.example/img/g001.png", loaded.get(33).get(0));
    }

    @Test
    public void searchKeepsRowsMatchingAnyTitleIgnoringCaseAndChineseButtonTogglesInEveryListTab() throws Exception {
        main = launchLoaded();
        // tab, query, the titles it keeps: English titles in another case, Chinese and Japanese titles
        String[][] cases = {
                {"0", "HARBOR", "星港物語"}, {"0", "ナイト", "燈籠騎士"}, {"0", "烘焙", "機器人烘焙派對"},
                {"1", "tiny TOWER", "迷你塔戰術"}, {"1", "クーリエ", "深海快遞員"},
                {"2", "cLoUd", "雲端棋局"}, {"2", "紙飛行機", "紙飛機夥伴"},
                {"3", "MOUNTAIN", "山谷回音"}, {"3", "農", "苔谷農場"}, {"3", "xyz", ""},
                {"4", "routes", "深海快遞員：額外航線"}, {"4", "船長パック", "星港物語：船長禮包"}};
        // For each tab, the number of rows left when the Chinese button shows only games with
        // Chinese support.
        int[] chinese = {5, 3, 2, 7, 4};
        for (int tab = POPULAR; tab <= DLC; tab++) {
            View page = openTab(tab);
            ListView list = page.findViewById(LIST[tab]);
            SearchView search = page.findViewById(SEARCH[tab]);
            int all = list.getAdapter().getCount();
            for (String[] c : cases) {
                // Each case names its tab, so only the current tab's cases are run.
                if (Integer.parseInt(c[0]) != tab) continue;
                // submit is false, so only the typed text filters the rows. On the all tab a
                // submitted query goes to the game API, as a later test shows.
                search.setQuery(c[1], false);
                idle();
                // The query is the failure message. When nothing matches, the expected text is the
                // empty join, as with xyz.
                assertEquals(c[1], c[2], String.join(",", titles(list)));
            }
            // Clearing the query must bring back every row.
            search.setQuery("", false);
            idle();
            assertEquals(all, list.getAdapter().getCount());

            View button = page.findViewById(R.id.chinese_search);
            button.performClick();
            idle();
            assertEquals("tab " + tab, chinese[tab], list.getAdapter().getCount());
            // Every row left must show some Chinese support. A second tap restores the full count.
            for (int i = 0; i < chinese[tab]; i++)
                assertFalse(text(row(list, i), R.id.d2).equals("不支援中文"));
            button.performClick();
            idle();
            assertEquals("tab " + tab, all, list.getAdapter().getCount());
        }
    }

    @Test
    public void specialsTabListsThePartyListWithDiscountAndOriginalPrice() throws Exception {
        main = launchLoaded();
        ListView list = openTab(SPECIALS).findViewById(R.id.list_1);
        assertEquals("[星港物語, 燈籠騎士, 深海快遞員, 迷你塔戰術]", titles(list).toString());
        View tower = row(list, 3);
        assertEquals("363", text(tower, R.id.lower));
        assertShowsDiscount(tower, "50", "725");
    }

    @Test
    public void freeTabListsFreeGamesAsFree() throws Exception {
        main = launchLoaded();
        ListView list = openTab(FREE).findViewById(R.id.list_1);
        assertEquals("[像素賽車拉力, 雲端棋局, 紙飛機夥伴]", titles(list).toString());
        for (int i = 0; i < 3; i++) {
            assertEquals("免費", text(row(list, i), R.id.lower));
            assertEquals(View.INVISIBLE, row(list, i).findViewById(R.id.deal_lay).getVisibility());
        }
    }

    @Test
    public void allTabListsEveryGameAndItsSubmittedSearchAsksTheGameApi() throws Exception {
        main = launchLoaded();
        View page = openTab(ALL);
        ListView list = page.findViewById(R.id.list_1);
        // The all tab holds every game, ten rows; row 8 is 迷你塔戰術.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("迷你塔戰術", titles(list).get(8));

        // No game of the list is called so; the game API knows the DLC.
        ((SearchView) page.findViewById(R.id.search)).setQuery("Sunken", true);
        // The submitted query is answered by the game API, so its result is awaited. It replaces
        // the list with the one DLC.
        waitUntil("the game API's answer", () -> titles(list).equals(Arrays.asList("星港物語：沉沒群島")));
        assertEquals("285", text(row(list, 0), R.id.lower));
    }

    @Test
    public void dlcTabListsTheDlcs() throws Exception {
        main = launchLoaded();
        ListView list = openTab(DLC).findViewById(R.id.list_1);
        assertEquals("[星港物語：沉沒群島, 星港物語：船長禮包, 苔谷農場：冬日果園, 深海快遞員：額外航線]", titles(list).toString());
        // The DLC at row 1 shows 50 percent off 142, and the DLC at row 3 is free.
        assertShowsDiscount(row(list, 1), "50", "142");
        assertEquals("免費", text(row(list, 3), R.id.lower));
    }

    @Test
    public void dlcPickedOnAGamesDlcTabOpensTheDlcTabShowingThatDlc() throws Exception {
        main = launchLoaded();
        InfoActivity info = openGame(main, openTab(POPULAR).findViewById(R.id.list_2), 0);

        TabWidget tabs = info.findViewById(android.R.id.tabs);
        // Child 5 is the detail's DLC tab; row 1 of its list is the captain pack.
        tabs.getChildAt(5).performClick();
        ListView dlcs = page(info, TabView_6.class).findViewById(R.id.list);
        waitUntil("the game's DLCs", () -> dlcs.getAdapter().getCount() == 2);
        dlcs.performItemClick(row(dlcs, 1), 1, 1);
        idle();

        assertTrue(info.isFinishing());
        // The detail finishes, and the main pager is already on the DLC tab.
        assertEquals(DLC, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        ListView list = page(main, DLC).findViewById(R.id.list_1);
        waitUntil("the DLC", () -> titles(list).equals(Arrays.asList("星港物語：船長禮包")));
    }

    @Test
    public void heartAddsAFavouriteAndASecondTapRemovesIt() throws Exception {
        main = launchLoaded();
        View favPage = openTab(FAV);
        ListView favs = favPage.findViewById(R.id.list_3);
        // With no favourites, the placeholder text is shown.
        assertEquals(View.VISIBLE, favPage.findViewById(R.id.def_txt).getVisibility());

        ListView popular = openTab(POPULAR).findViewById(R.id.list_2);
        ImageView heart = row(popular, 1).findViewById(R.id.love);
        heart.performClick();
        // In list rows the heart state is the view's background (love_1 or love_2), not its image
        // drawable as on the detail.
        assertEquals(R.drawable.love_2, shadowOf(heart.getBackground()).getCreatedFromResId());
        openTab(FAV);
        assertEquals("[深海快遞員]", titles(favs).toString());
        assertEquals(View.INVISIBLE, favPage.findViewById(R.id.def_txt).getVisibility());

        // The heart is found again after openTab(), since the row views may have been rebuilt
        // while the tab was away.
        heart = row(openTab(POPULAR).findViewById(R.id.list_2), 1).findViewById(R.id.love);
        assertEquals(R.drawable.love_2, shadowOf(heart.getBackground()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.love_1, shadowOf(heart.getBackground()).getCreatedFromResId());
        openTab(FAV);
        assertEquals(0, favs.getAdapter().getCount());
        assertEquals(View.VISIBLE, favPage.findViewById(R.id.def_txt).getVisibility());
    }

    @Test
    public void favouritesTabListsAGameAddedOnTheDetailScreen() throws Exception {
        main = launchLoaded();
        InfoActivity info = openGame(main, openTab(POPULAR).findViewById(R.id.list_2), 2);
        info.findViewById(R.id.love).performClick();
        // Back is pressed on the detail itself, so the favourites tab reads the stored list when
        // it is opened.
        info.onBackPressed();

        assertEquals("[苔谷農場]", titles(openTab(FAV).findViewById(R.id.list_3)).toString());
    }

    @Test
    public void mergeButtonMergesFavouritesKeptUnderTheOldKeyTitle() throws Exception {
        // The old key holds English titles. Two match games and are stored as ids in title_new in
        // the old order; the third matches nothing and is dropped.
        guideSeen();
        TinyDB db = CustomApplication.getInstance().getmTinyDB();
        db.putListString("title", new ArrayList<>(Arrays.asList("Tiny Tower Tactics", "Moss Valley Farm", "Gone Game")));
        main = launchLoaded();
        View favPage = openTab(FAV);
        favPage.findViewById(R.id.meglay).performClick();
        ListView favs = favPage.findViewById(R.id.list_3);
        waitUntil("the merged favourites", () -> favs.getAdapter().getCount() > 0);
        assertEquals("[迷你塔戰術, 苔谷農場]", titles(favs).toString());
        // After a merge the merge button is hidden. The asserts check the favourites list and the
        // ids stored under title_new.
        assertEquals(View.GONE, favPage.findViewById(R.id.meglay).getVisibility());
        assertEquals(Arrays.asList("g009", "g002"), db.getListString("title_new"));

        // Without favourites under the old key there is nothing to merge.
        db.remove("title");
        // With the old key removed, the button only shows a toast saying there is no old data.
        favPage.findViewById(R.id.meglay).performClick();
        assertEquals("沒有舊資料", ShadowToast.getTextOfLatestToast());
    }

    private static void assertShowsDiscount(View row, String percent, String originalPrice) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.deal_lay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ori_price_lay).getVisibility());
        assertEquals(percent, text(row, R.id.deal));
        assertEquals(originalPrice, text(row, R.id.ori_price));
    }

    /** Taps the tab as a user does and, for a list tab, waits until its list shows rows. */
    private View openTab(int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
        // idle() lets the tap's page change settle before the page is looked up.
        idle();
        View page = page(main, index);
        ListView list = page.findViewById(LIST[index]);
        // The favourites list may well be empty, so only the other tabs wait for rows.
        if (index != FAV) waitUntil("rows of tab " + index, () -> list.getAdapter().getCount() > 0);
        return page;
    }

}
