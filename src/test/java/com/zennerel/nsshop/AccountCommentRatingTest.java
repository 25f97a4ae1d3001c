/*
 * Drives the account screens and the game detail screen through the UI as a user would, then
 * checks what the app shows (message dialogs, toasts, list rows, the star drawable) and what it
 * stored, either in TinyDB or on the database server, read back with post(). Register and login
 * tests fill fields by id, tap a button found by its text and read the message dialog. Comment and
 * rating tests open a game from the popular tab and wait for the server's answer as a toast.
 * loggedIn writes TinyDB keys directly so a test can skip the login screen.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zennerel.nsshop.Fragment.SpecialFragment;
import com.zennerel.nsshop.FragmentInfo.TabView_4;
import com.zennerel.nsshop.LoginFragment.LoginFragment;
import com.zennerel.nsshop.LoginFragment.RegistFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Comments, ratings, register, login and logout, against the database stand-in.
 */
public class AccountCommentRatingTest extends AppTestBase {

    /**
     * Field ids in the order submit fills them, so the values given to submit follow the same
     * order; REGIST takes the nickname, the account, the password, then the password again.
     */
    private static final int[] LOGIN = {R.id.account, R.id.password};
    private static final int[] REGIST = {R.id.nick, R.id.account, R.id.password, R.id.password_2};

    /**
     * The app's TinyDB, where these tests read and seed the account keys _acc, _pass and _nick.
     */
    private static TinyDB db() {
        return CustomApplication.getInstance().getmTinyDB();
    }

    /**
     * Expected messages are resolved from string resources, so they follow the app's strings.
     */
    private static String s(int id) {
        return context().getString(id);
    }

    /** The state a finished login leaves behind. */
    private static void loggedIn(String acc, String nick) {
        // Only the account and nickname are written; _pass keeps whatever it held before.
        db().putString("_acc", acc);
        db().putString("_nick", nick);
    }

    // ---- account screens

    /** Opens the drawer and taps its member item. */
    private static void member(MainActivity main) {
        // The drawer is opened before its menu item is triggered, and idle then runs what the item
        // posted.
        main.findViewById(R.id.menu_img).performClick();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.member, 0);
        idle();
    }

    /** Taps the view that shows this text (the buttons of the account screens have no id). */
    private static boolean tap(View v, String text) {
        // Depth-first search for the first TextView, buttons included, whose text matches exactly.
        // performClick returns false when that view has no click listener, and the search then
        // goes on to later views.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Fills the fields, taps the button and returns the message dialog it shows at once, or null. */
    private static String submit(Activity screen, String button, int[] ids, String... values) {
        // values needs at least ids.length entries; any extra ones are ignored.
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        // Clearing the last dialog first means a non-null result can only come from this tap, not
        // from an earlier submit.
        ShadowAlertDialog.reset();
        assertTrue(tap(screen.findViewById(R.id.lay_001), button));
        // Only the main looper is run here, so a dialog that waits on a server reply has not
        // appeared yet; such replies are read with answer().
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Waits for the message dialog that the server's answer brings. */
    private static String answer() {
        // Depends on the reset done by the preceding submit; an older dialog left in place would
        // end the wait at once.
        waitUntil("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static RegistFragment registerScreen() throws Exception {
        MainActivity main = launchLoaded();
        member(main);
        LoginFragment login = follow(main, LoginFragment.class);
        // The register screen is reached only through a link on the login screen, found by its
        // text; follow checks the class of each screen started.
        assertTrue(tap(login.findViewById(R.id.lay_001), "註冊新帳號"));
        return follow(login, RegistFragment.class);
    }

    @Test
    public void registerKeepsAccountAndReturnsToMain() throws Exception {
        RegistFragment reg = registerScreen();
        // A null result means no message dialog appeared at once, so every local check passed and
        // the request went to the server.
        assertEquals(null, submit(reg, "註冊", REGIST, "小明", "player01", "secret99", "secret99"));
        // The screen finishes and starts MainActivity only after the server's reply, so this wait
        // covers the round trip.
        waitUntil("back to main", reg::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertEquals("player01", db().getString("_acc"));
        assertEquals("secret99", db().getString("_pass"));
        assertEquals("小明", db().getString("_nick"));
        // Logging in to the server directly proves it stored the account together with the
        // nickname.
        assertTrue(post("fuc=login&user_acc=player01&user_pass=secret99").contains("\"user_nickname\":\"小明\""));
    }

    @Test
    public void registerChecksEachField() throws Exception {
        RegistFragment reg = registerScreen();
        // Each call changes one field of the valid set, so each expected message pins down one
        // rule.
        assertEquals(s(R.string.reg_nick), submit(reg, "註冊", REGIST, "", "player01", "secret99", "secret99"));
        assertEquals(s(R.string.login_acc_1), submit(reg, "註冊", REGIST, "小明", "", "secret99", "secret99"));
        assertEquals(s(R.string.login_pass_1), submit(reg, "註冊", REGIST, "小明", "player01", "", "secret99"));
        // Length examples: a 7-character nickname, a 5- or 18-character account and a 6-character
        // password are each rejected, while the 2-character nickname and the 8-character account
        // and password pass.
        assertEquals(s(R.string.reg_nick_info), submit(reg, "註冊", REGIST, "小明小明小明小", "player01", "secret99", "secret99"));
        assertEquals(s(R.string.login_acc_2), submit(reg, "註冊", REGIST, "小明", "play1", "secret99", "secret99"));
        assertEquals(s(R.string.login_acc_2), submit(reg, "註冊", REGIST, "小明", "plbyyq96lrjmue32dr", "secret99", "secret99"));
        assertEquals(s(R.string.login_pass_2), submit(reg, "註冊", REGIST, "小明", "player01", "secret", "secret"));
        // An empty confirmation has its own message, separate from the mismatch checked next.
        assertEquals(s(R.string.reg_passcheck), submit(reg, "註冊", REGIST, "小明", "player01", "secret99", ""));
        assertEquals(s(R.string.reg_passcheck_doub), submit(reg, "註冊", REGIST, "小明", "player01", "secret99", "secret98"));
        // A '!', '@' or '.' gives login_not_1, whether it is in the nickname, the account or the
        // password.
        assertEquals(s(R.string.login_not_1), submit(reg, "註冊", REGIST, "小明!", "player01", "secret99", "secret99"));
        assertEquals(s(R.string.login_not_1), submit(reg, "註冊", REGIST, "小明", "player@01", "secret99", "secret99"));
        assertEquals(s(R.string.login_not_1), submit(reg, "註冊", REGIST, "小明", "player01", "secret.99", "secret.99"));
        // Nothing reached the server: no account is stored locally, and a server login for it
        // answers with id 0.
        assertEquals("", db().getString("_acc"));
        assertTrue(post("fuc=login&user_acc=player01&user_pass=secret99").contains("\"id\":\"0\""));
    }

    @Test
    public void loginGreetsByNicknameAndLogoutClears() throws Exception {
        // The account exists only on the server before the app starts; the app's TinyDB stays
        // empty.
        post("fuc=register&user_acc=player01&user_pass=secret99&user_nickname=小明");
        MainActivity main = launchLoaded();
        member(main);
        LoginFragment login = follow(main, LoginFragment.class);
        // A wrong password passes the local checks, so its message comes only with the server's
        // answer.
        submit(login, "登入", LOGIN, "player01", "secret98");
        assertEquals(s(R.string.login_notpass), answer());
        assertEquals("", db().getString("_acc"));

        submit(login, "登入", LOGIN, "player01", "secret99");
        // The greeting puts the nickname the server returned between two string resources, and the
        // login screen finishes.
        assertEquals(s(R.string.login_success_1) + "小明" + s(R.string.login_success_2), answer());
        assertTrue(login.isFinishing());
        assertEquals("player01", db().getString("_acc"));
        assertEquals("小明", db().getString("_nick"));

        // With an account stored, the member item asks a question instead of opening login;
        // confirming clears all three keys and opens the login screen, which follow checks.
        member(main);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.atler_1), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", db().getString("_acc"));
        assertEquals("", db().getString("_pass"));
        assertEquals("", db().getString("_nick"));
        follow(main, LoginFragment.class);
    }

    @Test
    public void loginChecksEachField() throws Exception {
        MainActivity main = launchLoaded();
        member(main);
        LoginFragment login = follow(main, LoginFragment.class);
        // The same checks run on the login screen; here a 19-character password gives
        // login_pass_2, as a 6-character one did at registration.
        assertEquals(s(R.string.login_acc_1), submit(login, "登入", LOGIN, "", "secret99"));
        assertEquals(s(R.string.login_pass_1), submit(login, "登入", LOGIN, "player01", ""));
        assertEquals(s(R.string.login_acc_2), submit(login, "登入", LOGIN, "play1", "secret99"));
        assertEquals(s(R.string.login_pass_2), submit(login, "登入", LOGIN, "player01", "secret99secret99sec"));
        assertEquals(s(R.string.login_not_1), submit(login, "登入", LOGIN, "player#01", "secret99"));
        assertEquals(s(R.string.login_not_1), submit(login, "登入", LOGIN, "player01", "secret?99"));
    }

    // ---- game detail: comments tab and rating popup

    /** Taps a row of the popular tab and opens the detail screen the app starts, once loaded. */
    private static InfoActivity open(MainActivity main, int row) {
        // list_2 is the popular list of the SpecialFragment page; row picks which game opens.
        return openGame(main, page(main, SpecialFragment.class).findViewById(R.id.list_2), row);
    }

    /** The comments tab's list, after tapping that tab. */
    private static ListView commentsTab(InfoActivity info) {
        ((TabWidget) info.findViewById(android.R.id.tabs)).getChildAt(4).performClick();
        // Tab index 4 is the comments page, and idle lets the pager show it before its list is
        // read.
        idle();
        return page(info, TabView_4.class).findViewById(R.id.list);
    }

    private static String comment(InfoActivity info, String text) {
        ((EditText) info.findViewById(R.id.sendtext)).setText(text);
        // Clearing the toast state lets the wait below end only on the toast from this send.
        ShadowToast.reset();
        info.findViewById(R.id.send).performClick();
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the star icon and returns the rating popup. */
    private static PopupWindow ratings(InfoActivity info) {
        info.findViewById(R.id.rec).performClick();
        // The popup is taken from the application shadow, which records the last PopupWindow
        // shown.
        PopupWindow pop = shadowOf((android.app.Application) context()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    private static String rate(PopupWindow pop, int stars, String text) {
        View c = pop.getContentView();
        ((RatingBar) c.findViewById(R.id.ratingbar)).setRating(stars);
        ((EditText) c.findViewById(R.id.recom_ed)).setText(text);
        ShadowToast.reset();
        c.findViewById(R.id.recom_send).performClick();
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static int star(InfoActivity info) {
        // Which star icon is shown is read from the resource id its drawable was created from.
        return shadowOf(((ImageView) info.findViewById(R.id.rec)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void commentIsPostedAndListedForThatGameOnly() throws Exception {
        // Logged in through TinyDB only; posting a comment reads the stored account.
        loggedIn("player01", "小明");
        MainActivity main = launchLoaded();
        InfoActivity info = open(main, 0);
        ListView list = commentsTab(info);
        assertEquals("謝謝參與討論!", comment(info, "好玩"));
        // The new comment is the first row; waiting on its text covers the list's reload after
        // posting.
        waitUntil("comment listed", () -> text(row(list, 0), R.id.comm).equals("好玩"));
        assertEquals("小明", text(row(list, 0), R.id.user));
        assertEquals(1, list.getAdapter().getCount());

        // A second game's comments tab shows a single placeholder row instead of the first game's
        // comment, so comments are kept per game.
        ListView other = commentsTab(open(main, 1));
        assertEquals(1, other.getAdapter().getCount());
        assertEquals("歡迎留言", text(row(other, 0), R.id.user));
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        MainActivity main = launchLoaded();
        InfoActivity info = open(main, 0);
        commentsTab(info);
        // Without a stored account, the send is refused before the text is checked.
        assertEquals("請先登入", comment(info, "好玩"));
        loggedIn("player01", "小明");
        assertEquals("請輸入資料", comment(info, ""));
        // Text that starts with a space is refused like empty text.
        assertEquals("請輸入資料", comment(info, " 好玩"));
        idle();
        // The server's comment list for this game, keyed by mKey, is empty, so none of the three
        // sends was stored.
        assertEquals("[]", post("fuc=comm&type=all&game_en=" + info.mKey));
    }

    @Test
    public void ratingIsAddedAndAverageFollows() throws Exception {
        MainActivity main = launchLoaded();
        // The game id in the first entry of the popular data gets one rating of 2.0 before its
        // detail screen opens.
        String id = CustomApplication.getInstance().getDate_spec().get(0).get(0);
        post("fuc=recomm&type=add&game_title=" + id + "&user_acc=player02&user_name=阿華&rate=2.0&comm=普通");
        InfoActivity info = open(main, 0);
        // With one stored rating of 2.0, the icon settles on star_2.
        waitUntil("average of the stored rating", () -> star(info) == R.drawable.star_2);
        PopupWindow pop = ratings(info);
        ListView list = pop.getContentView().findViewById(R.id.rec_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("普通", text(row(list, 0), R.id.rec_comm));

        loggedIn("player01", "小明");
        assertEquals("打分數成功！", rate(pop, 5, "很棒"));
        // The list is refilled in place after sending, so the same adapter's count rises to 2,
        // with the new rating last.
        waitUntil("rating listed", () -> list.getAdapter().getCount() == 2);
        assertEquals("很棒", text(row(list, 1), R.id.rec_comm));
        assertEquals("小明", text(row(list, 1), R.id.rec_user));
        // The average of 2.0 and 5 is 3.5, which shows as star_3.
        assertEquals(R.drawable.star_3, star(info));
    }

    @Test
    public void ratingNeedsLoginAndOnlyOncePerAccount() throws Exception {
        MainActivity main = launchLoaded();
        InfoActivity info = open(main, 0);
        PopupWindow pop = ratings(info);
        assertEquals("請先登入喔~", rate(pop, 4, "不錯"));
        loggedIn("player01", "小明");
        assertEquals("打分數成功！", rate(pop, 4, "不錯"));
        // A second rating from the same account is refused, and after this answer the popup is no
        // longer showing.
        assertEquals("已經打過分數摟！", rate(pop, 1, "再一次"));
        assertFalse(pop.isShowing());
        assertEquals(1, ((ListView) pop.getContentView().findViewById(R.id.rec_list)).getAdapter().getCount());
        // One rating is listed and the icon shows star_4 from the single 4, so the refused rating
        // of 1 changed nothing.
        assertEquals(R.drawable.star_4, star(info));
    }
}
