/*
 * Checks the main screen's loading overlay, update prompt, navigation drawer, info popup and exit
 * dialog. StubServer is set up before launch to break the popular list or to report a version.
 * waitForUpdateCheck() waits for the activity's mCheckUpdate task and returns the prompt it left
 * showing, if any. frames() draws the window frame by frame so the drawer can slide open. pick()
 * runs drawer menu items directly through the menu.
 */
package com.zennerel.nsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.zennerel.nsshop.view.DragFloatActionButton;
import com.zennerel.nsshop.view.PromptDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Loading overlay, update check, drawer, info popup, exit. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void loadingOverlayGoesOnceThePopularListHasLoaded() throws Exception {
        MainActivity main = launchLoaded();
        // One more second of main-looper time passes so that any delayed hiding has run before the
        // three views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.loading_view, R.id.loading_gif, R.id.loading_text})
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
    }

    @Test
    public void loadingOverlayGoesAlsoWhenThePopularListBreaksOff() throws Exception {
        // Breaks the popular list download. launch() is used because launchLoaded() would wait for
        // a list that never loads.
        StubServer.setBroken("qn5566.github.io/data/hitogame_2.txt");
        guideSeen();
        MainActivity main = (MainActivity) launch();
        waitUntil("loading overlay gone", () -> main.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }

    @Test
    public void newerVersionPromptsAndUpdateOpensTheStore() throws Exception {
        // Version 31 makes the check report a newer version, so a prompt appears.
        StubServer.setVersion(31);
        MainActivity main = launchLoaded();
        PromptDialog prompt = waitForUpdateCheck(main);
        assertNotNull("no update prompt", prompt);
        assertTrue(((TextView) prompt.findViewById(R.id.prompt_message)).getText().toString().startsWith("有新版本"));
        prompt.findViewById(R.id.prompt_confirm).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zennerel.nsshop", store.getDataString());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void equalVersionShowsNoPromptAndCancelJustCloses() throws Exception {
        MainActivity main = launchLoaded();
        // At the default version the check ends without a prompt. A second launch with version 99
        // shows one, and cancel closes it without starting anything.
        assertNull("prompt for the same version", waitForUpdateCheck(main));

        StubServer.setVersion(99);
        main = launchLoaded();
        PromptDialog prompt = waitForUpdateCheck(main);
        prompt.findViewById(R.id.prompt_cancel).performClick();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerOpensFromTheAvatarAndItsItemsMoveAndOpen() throws Exception {
        MainActivity main = launchLoaded();
        waitForUpdateCheck(main);
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // The avatar opens the drawer, but it slides only while frames() draws the window.
        main.findViewById(R.id.menu_img).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ViewPager pager = main.findViewById(R.id.pager);
        // Each drawer item paired with the pager page it must move to.
        int[][] moves = {{R.id.menu1, 6}, {R.id.menu2, 2}, {R.id.menu3, 3}, {R.id.menu4, 5}};
        for (int[] move : moves) {
            pick(main, move[0]);
            assertEquals(move[1], pager.getCurrentItem());
        }

        pick(main, R.id.menu5);
        // The blog item asks first; accepting it opens the blog link that the update check
        // brought.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent blog = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("https://nsshop-data.example/blog.html", blog.getDataString());

        pick(main, R.id.menu6);
        assertMailChooser(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void blogItemWithoutABlogLinkSaysSo() throws Exception {
        // Started offline: the update check, which brings the blog link, is skipped.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat itself as offline, so no blog link is ever
        // fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launchLoaded();
        pick(main, R.id.menu5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("連結出錯了，抱歉啊..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerHeaderShowsTheLastOpenedGame() throws Exception {
        MainActivity main = launchLoaded();
        waitForUpdateCheck(main);
        InfoActivity info = openGame(main, page(main, 0).findViewById(R.id.list_2), 0);
        // The cover of the last opened game is kept on the application object, and the drawer
        // header shows it.
        waitUntil("cover loaded", () -> CustomApplication.getInstance().getmCoverDrawable() != null);
        String title = text(info, R.id.title_info);

        main.findViewById(R.id.menu_img).performClick();
        frames(main);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView name = header.findViewById(R.id.menu_tle_2);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(title, name.getText().toString());
        assertNotNull(((ImageView) header.findViewById(R.id.cover_menu)).getDrawable());
    }

    @Test
    public void infoButtonOpensThePopupWhoseButtonsMailAndClose() throws Exception {
        MainActivity main = launchLoaded();
        waitForUpdateCheck(main);
        // The floating info button opens the PopupWindow held in the activity's window field.
        findFirst(main.getWindow().getDecorView(), DragFloatActionButton.class).performClick();
        assertTrue(main.window.isShowing());
        View popup = main.window.getContentView();
        assertEquals("感謝使用 NS 比價神器！價格資料每天更新，有問題歡迎來信。", text(popup, R.id.popu_info));

        button(popup, "聯絡我們").performClick();
        assertMailChooser(shadowOf(main).getNextStartedActivity());
        button(popup, "關閉").performClick();
        assertFalse(main.window.isShowing());

        // dragged far up, the button stops at the top edge
        DragFloatActionButton info = findFirst(main.getWindow().getDecorView(), DragFloatActionButton.class);
        // A press at y 300 and then a move to y -5000 must leave the button clamped at 0, the top
        // edge.
        info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        info.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, -5000, 0));
        assertEquals(0f, info.getY(), 0f);
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        MainActivity main = launchLoaded();
        waitForUpdateCheck(main);
        // Back shows a confirmation. Negative keeps the activity open; positive finishes it.
        pressBack(main);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要離開嗎？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        pressBack(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Lets one second pass, drawing the screen every frame as a device does (the drawer slides only on draws). */
    private static void frames(MainActivity main) {
        // 60 steps of 16 ms, about 960 ms, each drawn onto a 320 by 480 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Waits for the update check to end; returns its prompt when one is showing. */
    private static PromptDialog waitForUpdateCheck(MainActivity main) {
        // The check is an AsyncTask; FINISHED means its result has been posted, and idle() then
        // runs whatever it posted.
        waitUntil("update check", () -> main.mCheckUpdate.getStatus() == android.os.AsyncTask.Status.FINISHED);
        idle();
        // Scans every shown dialog for a showing PromptDialog. Returns null when there is none.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof PromptDialog && d.isShowing()) return (PromptDialog) d;
        return null;
    }

    private static void pick(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when some handler took the item.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        idle();
    }

    private static void pressBack(MainActivity main) {
        // Both key down and key up are sent, as a real key press delivers them.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static void assertMailChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent; the first address is the contact address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    private static Button button(View root, String text) {
        // Searches only touchable views for a Button with exactly this label. If none is found,
        // the test fails.
        for (View v : root.getTouchables())
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        throw new AssertionError("no button " + text);
    }
}
