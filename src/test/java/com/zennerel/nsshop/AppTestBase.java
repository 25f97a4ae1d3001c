package com.zennerel.nsshop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Starts the stand-in servers of stubs/ and the app as its launcher does; waits on the app's own
 * background work (AsyncTasks, image threads) by running the main looper until a condition holds.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServers() {
        StubServer.ensureStarted();
    }

    @Before
    public void resetServers() {
        StubServer.reset();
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
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent);
        return controller.setup().get();
    }

    /** Starts the app with the guide already seen and waits until the popular list has loaded. */
    protected static MainActivity launchLoaded() throws ClassNotFoundException {
        guideSeen();
        MainActivity main = (MainActivity) launch();
        waitUntil("popular list loaded", () -> CustomApplication.getInstance().getDate_spec().size() > 0);
        idle();
        return main;
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
