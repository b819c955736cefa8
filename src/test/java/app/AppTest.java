/*
 * Base class of the app tests. Each test gets a fresh local HTTP server from
 * StandInServer.start(), with serverUrl pointed at it, and launches SopCast through Robolectric.
 * The main looper is paused and is driven by hand with idle and waitFor; helpers reach the two
 * tabs and send single key presses.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import app.settings.AppConstants;
import app.settings.AppSettings;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sopcast.android.SopCast;

import server.StandInServer;

/** Starts the app as its users do, from the launcher intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public HttpServer server;
    public SopCast activity;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // serverUrl is static and read per request, so setting it before launch routes every
        // request in the test to this port.
        AppSettings.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    public SopCast launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so the test starts what users start;
        // asSubclass fails if that class is not a SopCast.
        Class<? extends SopCast> main = Class.forName(intent.getComponent().getClassName()).asSubclass(SopCast.class);
        // setup brings the activity up to resumed and visible. A second launch replaces activity
        // and the static instance while stored preferences remain, which the tests use as a
        // restart.
        activity = (SopCast) Robolectric.buildActivity(main, intent).setup().get();
        return activity;
    }

    public UserFragment userTab() {
        return (UserFragment) activity.pagerAdapter.pages.get(AppConstants.TABMENU_POS_USER);
    }

    public SettingFragment settingsTab() {
        // Idling after the click lets the pager make the settings page primary, so currentFragment
        // is that tab.
        activity.findViewById(tech.p2plive.android.R.id.setting_menu_button).performClick();
        idle();
        return (SettingFragment) activity.pagerAdapter.currentFragment;
    }

    public static void idle() {
        // Runs every task queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the answer of a request has arrived. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s; sleeping gives the HTTP answer time to arrive
        // off the main thread, and idle then delivers its callback.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    public static boolean key(View v, int keyCode) {
        // Only a key-down is sent; the result says whether some view handled it.
        return v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
