/*
 * The launcher activity. onCreate sets the static instance and handler that other classes use,
 * loads preferences, the version and the player type, builds the user and settings tabs, and
 * queues a sign-in in the stored mode. Answers from the sign-in server end in onLogin, which
 * stores the result code and turns the user tab to the account page or an error. Messages 9, 13
 * and 20 on the handler are the shared path for a device login, a username login and the update
 * dialog. The static helpers show toasts through the current instance.
 */
package org.sopcast.android;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.settings.AppConstants;
import app.settings.AppInfo;
import app.settings.AppSettings;
import app.settings.StringDecoder;
import app.settings.adapter.TabPagerAdapter;
import app.settings.data.CacheStore;
import app.settings.data.UserSession;
import app.settings.util.Preferences;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sopcast.android.view.MyViewPager;
import org.sopcast.p2p.P2PEngine;

import tech.p2plive.android.R;

public class SopCast extends FragmentActivity implements Handler.Callback {
    /**
     * The most recently created activity; static helpers and other classes reach the UI through
     * it, and each onCreate replaces it.
     */
    public static SopCast instance;
    public static Handler handler;
    public static P2PEngine engine = new P2PEngine();
    public static CacheStore cacheStore;
    /**
     * UpdateInfo reads this to decide whether a release that is not newer is announced with a
     * toast.
     */
    public static boolean manualUpdateCheck = false;

    public RadioGroup sideMenu;
    public RadioButton userMenuButton;
    public MyViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public int playerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because onPlayerTypeChanged below and the toast helpers dereference instance.
        instance = this;
        // Created before anything can send a message; this activity handles the messages in
        // handleMessage.
        handler = new Handler(Looper.getMainLooper(), this);
        // Preferences must be ready before onPlayerTypeChanged and the stored login mode are read.
        Preferences.init(this);
        cacheStore = new CacheStore(new File(getFilesDir(), "cache_store"));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppInfo.versionName = info.versionName;
            AppInfo.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the app's own package; a failure is rethrown unchecked and stops start-up.
            throw new IllegalStateException(e);
        }
        onPlayerTypeChanged();

        setContentView(R.layout.activity_main);
        sideMenu = findViewById(R.id.side_menu);
        userMenuButton = findViewById(R.id.user_menu_button);
        viewPager = findViewById(R.id.view_pager);
        List<Fragment> pages = new ArrayList<>();
        // add(index, ...) needs index ≤ size, so the user tab (0) must be added before the
        // settings tab (1).
        pages.add(AppConstants.TABMENU_POS_USER, new UserFragment());
        pages.add(AppConstants.TABMENU_POS_SETTING, new SettingFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // Any checked button other than the user button selects the settings tab.
        sideMenu.setOnCheckedChangeListener((group, checkedId) -> viewPager.setCurrentItem(
                checkedId == R.id.user_menu_button ? AppConstants.TABMENU_POS_USER : AppConstants.TABMENU_POS_SETTING));
        // Done after the listener is attached, so the check reaches it.
        userMenuButton.setChecked(true);

        int loginMode = Preferences.getInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, -1);
        // -1 means no stored mode; 0 queues a device login (9) and any other mode a username login
        // (13). Posting the message defers the request until onCreate has returned.
        if (loginMode >= 0) {
            handler.sendEmptyMessage(loginMode == 0 ? 9 : 13);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                // The mode is stored before the request, so it stays 0 even when this sign-in
                // fails.
                Preferences.putInt(AppConstants.SHARED_PREF_KEY_LOGIN_MODE, 0);
                // ANDROID_ID identifies the device; Uri.encode escapes it for the query string.
                login("device=" + Uri.encode(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
                break;
            case 13:
                // Credentials come from Preferences, so a username login must have stored them; a
                // missing value is sent as empty.
                login("user=" + Uri.encode(Preferences.getString(AppConstants.SHARED_PREF_KEY_LOGIN_USERNAME, ""))
                        + "&password=" + Uri.encode(Preferences.getString(AppConstants.SHARED_PREF_KEY_LOGIN_PASSWORD, "")));
                break;
            case 20:
                ((SettingFragment) pagerAdapter.pages.get(AppConstants.TABMENU_POS_SETTING)).checkVersion();
                break;
        }
        // Every message counts as handled, known or not.
        return true;
    }

    public void login(String query) {
        // query is appended after "login?" with no further encoding, so callers encode their
        // values.
        new GetRequest<String>(AppSettings.serverUrl + "login?" + query).execute(new StringCallback() {
            @Override
            public void onSuccess(String body) {
                UserSession.authInfo = new Gson().fromJson(body, UserSession.AuthInfo.class);
                // Offset of the server's clock: a server time of 1,000,500 ms against a local
                // 1,000,000 ms stores 500.
                Preferences.SHARED_PREF_DIFF = UserSession.authInfo.time - System.currentTimeMillis();
                onLogin(UserSession.authInfo.code);
            }

            @Override
            public void onError(Exception e) {
                // A failed request reaches onLogin as -1, which the tests show as Server error.
                onLogin(-1);
            }
        });
    }

    public void onLogin(int code) {
        // The code is stored even on success; the tests show a stored -12 opening the account page
        // at the next launch.
        Preferences.putInt(AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, code);
        UserFragment user = (UserFragment) pagerAdapter.pages.get(AppConstants.TABMENU_POS_USER);
        // 0 and -12 both count as signed in; the tests show -12 for an account whose status is
        // disabled.
        if (code == 0 || code == -12) {
            // pageOrder[1] is 1, the account page of the login pager.
            user.loginPager.setCurrentItem(AppConstants.pageOrder[1]);
            user.loginSuccessFragment.updateUserInfo();
            user.loginSuccessFragment.setLogoutVisible(true);
        } else {
            // Every other code, including -1 from a failed request, shows the login error.
            user.loginFragment.showLoginError();
        }
    }

    public static void onPlayerTypeChanged() {
        // Defaults to AppSettings.defaultPlayer; because that default is an Integer, a stored
        // value of any other type also yields it. The tests show playerType following the setting
        // once it changes.
        instance.playerType = Preferences.get(StringDecoder.decode(""), AppSettings.defaultPlayer);
    }

    public static void showToast(int resId) {
        // Resolves the string on the current instance, so onCreate must have run.
        sendPlayerStatusMsg(instance.getString(resId));
    }

    public static void sendPlayerStatusMsg(int resId) {
        // Routes through showToast, so both int overloads end in the same toast.
        showToast(resId);
    }

    public static void sendPlayerStatusMsg(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }
}
