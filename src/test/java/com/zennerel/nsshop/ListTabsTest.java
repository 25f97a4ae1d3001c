package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs J3 to J8: the list tabs of the main screen, their search and Chinese button, and favourites. */
public class ListTabsTest extends AppTestBase {

    private static final int POPULAR = 0, SPECIALS = 1, FREE = 2, ALL = 3, DLC = 4, FAV = 5;
    private static final int[] LIST = {R.id.list_2, R.id.list_1, R.id.list_1, R.id.list_1, R.id.list_1, R.id.list_3};
    private static final int[] SEARCH = {R.id.search_2, R.id.search, R.id.search, R.id.search, R.id.search};

    private MainActivity main;

    @Test
    public void popularTabShowsEachRowsPriceRegionDiscountHistoryLowAndChinese() throws Exception {
        main = launchLoaded();
        View page = openTab(POPULAR);
        assertEquals("本週熱門遊戲", text(page, R.id.hito_ti));
        ListView list = page.findViewById(R.id.list_2);

        View star = row(list, 0);
        assertEquals("星港物語|595|墨西哥|繁體中文", text(star, R.id.title) + "|" + text(star, R.id.lower) + "|"
                + text(star, R.id.lower_loc) + "|" + text(star, R.id.d2));
        assertEquals(R.drawable.ic_mex, shadowOf(((ImageView) star.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
        assertShowsDiscount(star, "40", "992");
        assertEquals(View.VISIBLE, star.findViewById(R.id.history).getVisibility());

        View kart = row(list, 4);
        assertEquals("像素賽車拉力|免費|香港", text(kart, R.id.title) + "|" + text(kart, R.id.lower) + "|" + text(kart, R.id.lower_loc));
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.deal_lay).getVisibility());
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.ori_price_lay).getVisibility());
        assertEquals(View.INVISIBLE, kart.findViewById(R.id.history).getVisibility());
        assertEquals("不支援中文", text(row(list, 5), R.id.d2));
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
        int[] chinese = {5, 3, 2, 7, 4};
        for (int tab = POPULAR; tab <= DLC; tab++) {
            View page = openTab(tab);
            ListView list = page.findViewById(LIST[tab]);
            SearchView search = page.findViewById(SEARCH[tab]);
            int all = list.getAdapter().getCount();
            for (String[] c : cases) {
                if (Integer.parseInt(c[0]) != tab) continue;
                search.setQuery(c[1], false);
                idle();
                assertEquals(c[1], c[2], String.join(",", titles(list)));
            }
            search.setQuery("", false);
            idle();
            assertEquals(all, list.getAdapter().getCount());

            View button = page.findViewById(R.id.chinese_search);
            button.performClick();
            idle();
            assertEquals("tab " + tab, chinese[tab], list.getAdapter().getCount());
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
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("迷你塔戰術", titles(list).get(8));

        // No game of the list is called so; the game API knows the DLC.
        ((SearchView) page.findViewById(R.id.search)).setQuery("Sunken", true);
        waitShown("the game API's answer", () -> titles(list).equals(Arrays.asList("星港物語：沉沒群島")));
        assertEquals("285", text(row(list, 0), R.id.lower));
    }

    @Test
    public void dlcTabListsTheDlcs() throws Exception {
        main = launchLoaded();
        ListView list = openTab(DLC).findViewById(R.id.list_1);
        assertEquals("[星港物語：沉沒群島, 星港物語：船長禮包, 苔谷農場：冬日果園, 深海快遞員：額外航線]", titles(list).toString());
        assertShowsDiscount(row(list, 1), "50", "142");
        assertEquals("免費", text(row(list, 3), R.id.lower));
    }

    @Test
    public void dlcPickedOnAGamesDlcTabOpensTheDlcTabShowingThatDlc() throws Exception {
        freshBroadcasts();
        main = launchLoaded();
        ListView popular = openTab(POPULAR).findViewById(R.id.list_2);
        popular.performItemClick(row(popular, 0), 0, 0);
        waitUntil("the detail opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        InfoActivity info = follow(main, InfoActivity.class);

        TabWidget tabs = info.findViewById(android.R.id.tabs);
        tabs.getChildAt(5).performClick();
        Fragment dlcTab = info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.zennerel.nsshop.FragmentInfo.TabView_6).findFirst().get();
        ListView dlcs = dlcTab.getView().findViewById(R.id.list);
        waitShown("the game's DLCs", () -> dlcs.getAdapter().getCount() == 2);
        dlcs.performItemClick(dlcs.getAdapter().getView(1, null, dlcs), 1, 1);
        idle();

        assertTrue(info.isFinishing());
        assertEquals(DLC, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        ListView list = page(DLC).findViewById(R.id.list_1);
        waitShown("the DLC", () -> titles(list).equals(Arrays.asList("星港物語：船長禮包")));
    }

    @Test
    public void heartAddsAFavouriteAndASecondTapRemovesIt() throws Exception {
        main = launchLoaded();
        View favPage = openTab(FAV);
        ListView favs = favPage.findViewById(R.id.list_3);
        assertEquals(View.VISIBLE, favPage.findViewById(R.id.def_txt).getVisibility());

        ListView popular = openTab(POPULAR).findViewById(R.id.list_2);
        ImageView heart = row(popular, 1).findViewById(R.id.love);
        heart.performClick();
        assertEquals(R.drawable.love_2, shadowOf(heart.getBackground()).getCreatedFromResId());
        openTab(FAV);
        assertEquals("[深海快遞員]", titles(favs).toString());
        assertEquals(View.INVISIBLE, favPage.findViewById(R.id.def_txt).getVisibility());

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
        ListView popular = openTab(POPULAR).findViewById(R.id.list_2);
        popular.performItemClick(row(popular, 2), 2, 2);
        waitUntil("the detail opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        InfoActivity info = follow(main, InfoActivity.class);
        info.findViewById(R.id.love).performClick();
        info.onBackPressed();

        assertEquals("[苔谷農場]", titles(openTab(FAV).findViewById(R.id.list_3)).toString());
    }

    @Test
    public void mergeButtonMergesFavouritesKeptUnderTheOldKeyTitle() throws Exception {
        guideSeen();
        TinyDB db = CustomApplication.getInstance().getmTinyDB();
        db.putListString("title", new ArrayList<>(Arrays.asList("Tiny Tower Tactics", "Moss Valley Farm", "Gone Game")));
        main = launchLoaded();
        View favPage = openTab(FAV);
        favPage.findViewById(R.id.meglay).performClick();
        ListView favs = favPage.findViewById(R.id.list_3);
        waitShown("the merged favourites", () -> favs.getAdapter().getCount() > 0);
        assertEquals("[迷你塔戰術, 苔谷農場]", titles(favs).toString());
        assertEquals(View.GONE, favPage.findViewById(R.id.meglay).getVisibility());
        assertEquals(Arrays.asList("g009", "g002"), db.getListString("title_new"));

        // Without favourites under the old key there is nothing to merge.
        db.remove("title");
        favPage.findViewById(R.id.meglay).performClick();
        assertEquals("沒有舊資料", ShadowToast.getTextOfLatestToast());
    }

    /**
     * LocalBroadcastManager keeps one instance for the whole JVM, and the main screens of earlier tests
     * (never destroyed) would still take the DLC pick; a fresh one holds only this test's screens.
     */
    private static void freshBroadcasts() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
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
        idle();
        View page = page(index);
        ListView list = page.findViewById(LIST[index]);
        if (index != FAV) waitShown("rows of tab " + index, () -> list.getAdapter().getCount() > 0);
        return page;
    }

    private View page(int index) {
        ViewPager pager = main.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Like waitUntil, but lets the main looper's clock run too, so the tabs' delayed polls fire. */
    private static void waitShown(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The row as the list binds it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(row(list, i), R.id.title));
        return out;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
