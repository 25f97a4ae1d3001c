package com.zennerel.nsshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the stand-in servers of stubs/ and the app as its launcher does; waits on the app's own
 * background work (AsyncTasks, image threads, timed polls) by running the main looper and its clock until
 * a condition holds. The activities a test starts are destroyed after it, as Android would.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /** The controllers of the activities this test started, oldest first. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void startServers() {
        StubServer.ensureStarted();
    }

    @Before
    public void resetServers() {
        StubServer.reset();
    }

    /**
     * Destroys this test's activities, newest first, so that none of them stays registered (with
     * LocalBroadcastManager, one per JVM) into the next test.
     */
    @After
    public void destroyActivities() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).close();
            } catch (RuntimeException alreadyGone) {
                // destroyed or finished by the test itself
            }
        }
        started.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The guide has been finished on an earlier run. */
    protected static void guideSeen() {
        CustomApplication.getInstance().getmTinyDB().putString("opened", "yes");
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(Robolectric.buildActivity(launcher, intent));
    }

    /** Starts the app with the guide already seen and waits until the popular tab shows its rows. */
    protected static MainActivity launchLoaded() throws ClassNotFoundException {
        guideSeen();
        MainActivity main = (MainActivity) launch();
        waitUntil("popular list loaded", () -> {
            ListView popular = main.findViewById(R.id.list_2);
            return popular != null && popular.getAdapter() != null && popular.getAdapter().getCount() > 0;
        });
        idle();
        return main;
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return start(Robolectric.buildActivity(type, next));
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller);
        return controller.setup().get();
    }

    /** The controller of an activity that launch() or follow() started, to drive its lifecycle. */
    protected static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : started)
            if (c.get() == activity) return c;
        throw new AssertionError("not started by this test: " + activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds, letting its clock run
     * 100 ms a round so that the app's timed polls (every 0.6 or 1 s) come round.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows this page of the activity's pager, as a swipe does. */
    protected static void select(FragmentActivity a, int position) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
    }

    /** The view of the page at this position of the activity's pager. */
    protected static View page(FragmentActivity a, int position) {
        ViewPager pager = a.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The view of the activity's page (a tab's fragment) of this class. */
    protected static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The titles of the activity's tabs, as their indicators show them. */
    protected static String[] tabTitles(Activity a) {
        TabWidget tabs = a.findViewById(android.R.id.tabs);
        String[] titles = new String[tabs.getChildCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = text(tabs.getChildAt(i), R.id.tab_textview);
        return titles;
    }

    /** The view itself or its first descendant, depth first, of this type; null when there is none. */
    protected static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The text of the TextView with this id inside the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row at this position, as the list's adapter draws it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the TextViews with these ids in the row at this position. */
    protected static String[] rowTexts(ListView list, int position, int... ids) {
        View v = row(list, position);
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = text(v, ids[i]);
        return out;
    }

    /**
     * Lays the row out at a phone's width (320 px) and checks that each view with these ids, a child of
     * the row, has room on it and ends inside it.
     */
    protected static void assertShownSideBySide(View row, int... ids) {
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (int id : ids) {
            View v = row.findViewById(id);
            String name = row.getResources().getResourceEntryName(id);
            assertTrue(name + " has no width", v.getWidth() > 0);
            assertTrue(name + " ends past the row", v.getRight() <= row.getWidth());
        }
    }

    /** The titles (R.id.title) of all rows of a game list. */
    protected static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(row(list, i), R.id.title));
        return out;
    }

    /** Taps a game's row on a main-screen list and follows to the detail it opens, once loaded. */
    protected static InfoActivity openGame(MainActivity main, ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        waitUntil("detail opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        InfoActivity info = follow(main, InfoActivity.class);
        waitUntil("detail loaded", () -> !text(info, R.id.fbase_clicktime).isEmpty());
        idle();
        return info;
    }

    /** Posts a form to the database stand-in as another phone would; returns its answer. */
    protected static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://shop-data.example/app/db/database.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
