/*
 * Works the user tab against the local server: device and username sign-in, the input checks, the
 * account page that a result code opens, logout, key handling, and the automatic sign-in at start
 * from the stored mode. The server accepts viewer with password secret1 and answers code -12 for
 * it. onLogin is also called directly with a hand-built AuthInfo to cover other account states.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.settings.AppConstants;
import app.settings.data.UserSession;
import app.settings.util.Preferences;
import app.user.login.LoginFragment;
import app.user.login.LoginSuccessFragment;

import com.lzy.okgo.db.CacheManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user tab and the sign-in. */
public class UserTest extends AppTest {
    public LoginFragment login() {
        // Read through userTab on each call, so these follow the most recently launched activity.
        return userTab().loginFragment;
    }

    public LoginSuccessFragment account() {
        return userTab().loginSuccessFragment;
    }

    public void submit(String username, String password) {
        // Opens the username form, fills both fields and submits; any request sent completes later
        // on the looper.
        login().usernameLoginButton.performClick();
        login().usernameInput.setText(username);
        login().passwordInput.setText(password);
        login().submitButton.performClick();
    }

    public void loginAsKnownAccount() throws Exception {
        launch();
        submit("viewer", "secret1");
        // Page 1 of the login pager is the account page that onLogin opens for codes 0 and -12.
        waitFor(() -> userTab().loginPager.getCurrentItem() == 1);
    }

    @Test
    public void storedResultOpensAccountPage() throws Exception {
        // SopCast.onCreate calls init to set Preferences.prefs; calling init here lets the code be
        // stored before the first launch.
        Preferences.init(RuntimeEnvironment.getApplication());
        Preferences.putInt(AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, -12);
        // With -12 stored, launch shows the account page without any sign-in.
        launch();
        assertEquals(1, userTab().loginPager.getCurrentItem());
    }

    @Test
    public void deviceLoginOfUnknownDeviceShowsError() throws Exception {
        launch();
        // The server does not know this device, and the error reads No such account.
        login().deviceLoginButton.performClick();
        waitFor(() -> login().errorText.isShown());
        assertEquals("No such account", login().errorText.getText().toString());
        // Mode 0 stays stored even though the sign-in failed.
        assertEquals(0, Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, -1));
    }

    @Test
    public void usernameFormChecksInput() throws Exception {
        launch();
        // A bare ACTION_UP touch goes through LoginTouchListener, which opens the form as a click
        // would.
        login().usernameLoginButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(login().usernameLoginLayout.isShown());
        assertFalse(login().deviceLoginButton.isShown());
        // Each case fails a local check, such as abc having 3 characters where 4 are required, and
        // each check reports through a toast.
        String[][] cases = {{"", "secret1", "Username cannot be blank"}, {"abc", "secret1", "Username must have at least 4 characters"},
                {"viewer", "", "Password cannot be blank"}, {"viewer", "abc", "Password must have at least 4 characters"}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The login mode stays unset after every rejected input.
        assertEquals(-1, Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, -1));
    }

    @Test
    public void knownAccountShowsDisabledAccountPage() throws Exception {
        loginAsKnownAccount();
        assertEquals(1, Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, -1));
        // The server answers -12 for this account, and it still counts as signed in.
        assertEquals(-12, Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, 0));
        assertEquals("Live TV", account().serviceName.getText().toString());
        assertEquals("Reseller One", account().reseller.getText().toString());
        assertEquals("viewer", account().username.getText().toString());
        // The account is disabled, shown in red with 0 hours left.
        assertEquals("Disabled", account().userStatus.getText().toString());
        assertEquals(Color.RED, account().userStatus.getCurrentTextColor());
        assertEquals("0 hours left", account().expireNotice.getText().toString());
        assertEquals("+1 555 0100", account().phone.getText().toString());
        assertEquals("tv.example.com", account().website.getText().toString());
        assertTrue(account().logoutButton.isShown());
    }

    @Test
    public void failedLoginsShowTheirErrors() throws Exception {
        launch();
        submit("viewer", "wrong1");
        waitFor(() -> login().errorText.isShown());
        assertEquals("Wrong password", login().errorText.getText().toString());
        // With the server stopped, the request fails, onLogin gets -1, and the error becomes
        // Server error.
        server.stop(0);
        submit("viewer", "secret1");
        waitFor(() -> login().errorText.getText().toString().equals("Server error"));
    }

    @Test
    public void enabledAccountShowsTimeLeftOrNoLimit() throws Exception {
        launch();
        UserSession.AuthInfo info = new UserSession.AuthInfo();
        info.service = new UserSession.Service();
        info.user = new UserSession.User();
        info.user.user_status = 1;
        // End time 75 hours ahead: 75 / 24 = 3.125 days, which shows as 3 days left.
        info.user.EndTime = System.currentTimeMillis() + 75 * 3600 * 1000L;
        UserSession.authInfo = info;
        // Called directly, so no request is made and the hand-built AuthInfo is shown.
        activity.onLogin(0);
        assertEquals("Enabled", account().userStatus.getText().toString());
        assertEquals("3 days left", account().expireNotice.getText().toString());
        // EndTime 0 with service type 1 shows No limit and the demo service notice.
        info.user.EndTime = 0;
        info.service.type = 1;
        activity.onLogin(0);
        assertEquals("No limit", account().expireTime.getText().toString());
        assertEquals("Demo service", account().expireNotice.getText().toString());
    }

    @Test
    public void logoutReturnsToLoginPage() throws Exception {
        loginAsKnownAccount();
        account().logoutButton.performClick();
        // Logout clears the session, the HTTP cache, the stored mode and username, and the clock
        // offset, then returns to the login page with an empty password field.
        assertNull(UserSession.authInfo);
        assertTrue(CacheManager.getInstance().isEmpty());
        assertEquals(-1, Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, -1));
        assertEquals("", Preferences.getString(AppConstants.SHARED_PREF_KEY_LOGIN_USERNAME, ""));
        assertEquals(0, Preferences.SHARED_PREF_DIFF);
        assertEquals(0, userTab().loginPager.getCurrentItem());
        assertEquals("", login().passwordInput.getText().toString());
    }

    @Test
    public void keysOnLoginAndAccountPages() throws Exception {
        launch();
        // Up on the device button is consumed; left then moves focus to the side menu's user
        // button.
        assertTrue(key(login().deviceLoginButton, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(key(login().deviceLoginButton, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.userMenuButton.isFocused());
        login().usernameLoginButton.performClick();
        login().usernameInput.setText("view");
        // With the cursor at 2, left moves within the text and focus stays in the field.
        login().usernameInput.setSelection(2);
        key(login().usernameInput, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(login().usernameInput.isFocused());
        // With the cursor at 0, left leaves the field for the side menu.
        login().usernameInput.setSelection(0);
        assertTrue(key(login().usernameInput, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.userMenuButton.isFocused());
        // Back closes the username form.
        assertTrue(key(login().usernameInput, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, login().usernameLoginLayout.getVisibility());

        submit("viewer", "secret1");
        waitFor(() -> account().logoutButton.isShown());
        account().logoutButton.requestFocus();
        // On the account page, up and down are consumed and focus stays on the logout button.
        assertTrue(key(account().logoutButton, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(key(account().logoutButton, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(account().logoutButton.isFocused());
    }

    @Test
    public void storedLoginModeLogsInAgainAtStart() throws Exception {
        loginAsKnownAccount();
        // Clearing the session means the relaunch must sign in again to restore it.
        UserSession.authInfo = null;
        launch();
        // Mode 1, stored by the earlier sign-in, makes onCreate queue message 13, which logs in
        // with the stored username and password.
        waitFor(() -> UserSession.authInfo != null);
        assertEquals(1, userTab().loginPager.getCurrentItem());
        assertEquals("Live TV", account().serviceName.getText().toString());
    }
}
