/*
 * Shows the signed-in account's service and user details and handles logout. updateUserInfo copies
 * fields from UserSession.authInfo into the text views once the fragment has resumed, and works
 * out the time left from user.EndTime. Logout clears caches, the session and the stored login
 * keys, posts message 83 to SopCast.handler, and then moves the sibling UserFragment back to its
 * login page. onKey keeps D-pad focus on the logout button or returns it to the activity's
 * userMenuButton.
 */
package app.user.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.settings.AppConstants;
import app.settings.AppSettings;
import app.settings.StringDecoder;
import app.settings.data.FileCleaner;
import app.settings.data.UserSession;
import app.ui.fragment.BaseFragment;
import app.ui.fragment.UserFragment;
import app.settings.util.Preferences;

import com.lzy.okgo.db.CacheManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.sopcast.android.SopCast;

import tech.p2plive.android.R;

public class LoginSuccessFragment extends BaseFragment implements OnKeyListener, OnClickListener {

    public TextView serviceName ;
    public TextView reseller ;
    public TextView username ;
    public TextView userStatus ;
    public TextView expireTime ;
    public TextView expireNotice ;
    public TextView phone ;
    public TextView website ;

    public RelativeLayout servicePeriodPanel ;


    public Button logoutButton ;

    /**
     * Set in onResume; until then updateUserInfo returns without filling the views.
     */
    public boolean resumed = false ;

    @Override
    public void onAttach (Activity activity) {
        super.onAttach (activity);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.userviewpager_loginsuccess, null) ;

        logoutButton = (Button) view.findViewById (R.id.logout) ;

        logoutButton.setOnClickListener (this) ;
        logoutButton.setOnKeyListener (this) ;

        serviceName = (TextView) view.findViewById (R.id.service_name) ;
        reseller = (TextView) view.findViewById (R.id.reseller) ;

        username = (TextView) view.findViewById (R.id.username) ;
        userStatus = (TextView) view.findViewById (R.id.user_status) ;
        expireTime = (TextView) view.findViewById (R.id.expire_time) ;
        expireNotice = (TextView) view.findViewById (R.id.expire_notice) ;
        phone = (TextView) view.findViewById (R.id.phone) ;
        website = (TextView) view.findViewById (R.id.website) ;

        servicePeriodPanel = view.findViewById (R.id.servie_period_panel) ;
        // The service-period panel is hidden once, at view creation, when
        // AppSettings.showServicePeriod is off.
        if (!AppSettings.showServicePeriod) {
            servicePeriodPanel.setVisibility (View.GONE) ;
        }

        // With logout hidden, serviceName becomes focusable and gets the key listener, so Left
        // still has a focused view to start from.
        if (!AppSettings.showLogout) {
            logoutButton.setVisibility (View.GONE) ;
            serviceName.setFocusable (true) ;
            serviceName.setOnKeyListener (this) ;
        }

        return view ;
    }

    @Override
    public void onResume () {
        super.onResume () ;
        resumed = true ;
        StringDecoder.decode ("") ;
        StringDecoder.decode ("") ;
        // Refreshes the details each time the fragment resumes.
        updateUserInfo () ;
    }

    public void updateUserInfo () {
        StringDecoder.decode ("") ;
        StringDecoder.decode ("") ;

        // Returns early before the first onResume, and also when authInfo or its service is
        // missing, leaving the previous texts in place.
        if (!resumed) {
            StringDecoder.decode ("") ;
            StringDecoder.decode ("") ;
            return ;
        }

        if (UserSession.authInfo == null) return ;
        if (UserSession.authInfo.service == null) return ;

        serviceName.setText (UserSession.authInfo.service.name);
        reseller.setText (UserSession.authInfo.service.reseller);
        // The colour is reset on every call so the red set for a disabled user does not carry over
        // once the status changes.
        userStatus.setTextColor (ContextCompat.getColor (getContext(), R.color.user_center_txt_color));

        if (UserSession.authInfo.user != null) {
            if (UserSession.authInfo.user.user_name != null) {
                username.setText (UserSession.authInfo.user.user_name.replace (AppSettings.usernameSuffix, "")) ;
            }


            username.setSelected (true) ;
            String status = getResources().getString (R.string.user_status_enabled) ;
            // Any status other than -1 and 0 keeps the enabled text.
            switch (UserSession.authInfo.user.user_status) {
                case -1 :
                    status = getResources ().getString (R.string.user_status_registered) ;
                    break ;
                case 0 :
                    status = getResources ().getString (R.string.user_status_disabled) ;
                    userStatus.setTextColor (Color.RED) ;
                    break ;
            }
            userStatus.setText (status);
            // EndTime is treated as epoch milliseconds, both for formatting and for the difference
            // below; zero or less shows nolimit.
            if (UserSession.authInfo.user.EndTime > 0) {

                SimpleDateFormat sdf = new SimpleDateFormat (StringDecoder.decode (""), Locale.getDefault ()) ;
                expireTime.setText (sdf.format (UserSession.authInfo.user.EndTime)) ;

                // The remaining time is shifted by Preferences.SHARED_PREF_DIFF, then cut to whole
                // hours. With 50 hours left, 180,000,000 ms becomes 50 hours, giving days 2 and
                // hours 2, so the day message shows 2. With 5 hours left, days is 0 and the hour
                // message shows 5.
                long surplus = UserSession.authInfo.user.EndTime - (System.currentTimeMillis () + Preferences.SHARED_PREF_DIFF) ;
                surplus = surplus / 3600 / 1000 ;
                int days = (int) (surplus / 24) ;
                int hours = (int) (surplus % 24) ;
                // After expiry the results are zero or negative and are clamped to 0; for example,
                // -3 hours gives days 0 and hours 0.
                days = days < 0 ? 0 : days ;
                hours = hours < 0 ? 0 : hours ;
                if (days == 0) {
                    expireNotice.setText (String.format (getString (R.string.service_expire_info_hours), hours)) ;
                }
                else {
                    expireNotice.setText (String.format (getString (R.string.service_expire_info), days)) ;
                }
            } else {
                expireTime.setText (getResources().getString (R.string.nolimit)) ;
            }
        }

        // Type 1 overrides any expiry notice, even when user is null.
        if (UserSession.authInfo.service.type == 1) {
            expireNotice.setText (getResources ().getString (R.string.demo_service)) ;
        }
        phone.setText (UserSession.authInfo.service.telephone);
        website.setText (UserSession.authInfo.service.website);
    }

    /**
     * Acts only when AppSettings.showLogout is on and the button exists; true shows it, false
     * hides it, and a call matching the current state changes nothing.
     */
    public void setLogoutVisible (boolean display) {

        if (AppSettings.showLogout && logoutButton != null && logoutButton.getVisibility () != View.VISIBLE && display) {
            logoutButton.setVisibility (View.VISIBLE) ;
        }

        if (AppSettings.showLogout && logoutButton != null && logoutButton.getVisibility () == View.VISIBLE && !display) {
            logoutButton.setVisibility (View.GONE) ;
        }

    }

    @Override
    public void onClick (View v) {
        int i = v.getId () ;
        // The HTTP cache, engine, FileCleaner data and session are cleared first, then the stored
        // login keys are removed and Preferences.reset runs, and only after that is message 83
        // posted.
        if (i == R.id.logout) {
            CacheManager.getInstance ().clear () ;

            SopCast.engine.reset () ;
            FileCleaner.data = null ;

            UserSession.authInfo = null ;
            Preferences.remove (AppConstants.SHARED_PREF_KEY_LOGIN_MODE) ;
            Preferences.remove (AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE) ;
            Preferences.remove (AppConstants.SHARED_PREF_KEY_RECODE) ;
            Preferences.remove (AppConstants.SHARED_PREF_KEY_LOGIN_USERNAME) ;
            Preferences.remove (AppConstants.SHARED_PREF_KEY_LOGIN_PASSWORD) ;

            Preferences.reset ();

            SopCast act = (SopCast) getActivity () ;

            SopCast.handler.sendEmptyMessage (83) ;

            // Switches to the user tab before pagerAdapter.currentFragment is read, and the
            // UserFragment cast depends on that switch.
            act.viewPager.setCurrentItem (AppConstants.TABMENU_POS_USER) ;

            UserFragment userFragment = (UserFragment) act.pagerAdapter.currentFragment ;
            userFragment.loginSuccessFragment.setLogoutVisible (false) ;
            // Returns the inner pager to page 0 and refreshes the login view; only the password
            // field is cleared, so the username text stays.
            userFragment.loginPager.setCurrentItem (0) ;
            userFragment.loginFragment.updateViewVisibility () ;
            userFragment.loginFragment.passwordInput.setText ("") ;
        }
    }

    @Override
    public boolean onKey (View v, int keyCode, KeyEvent event) {
        int i = v.getId () ;

        boolean isFirstKeyDown = event.getRepeatCount () == 0 && event.getAction () == KeyEvent.ACTION_DOWN ;
        // Only the first ACTION_DOWN of a key is handled; repeats and key-ups go to
        // BaseFragment.onKey.
        if (!isFirstKeyDown) return super.onKey (v, keyCode, event) ;

        // Up and Down on logout are consumed, which keeps focus on it.
        if (i == R.id.logout && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            logoutButton.requestFocus () ;
            logoutButton.setSelected (true) ;
            return true ;
        }

        // Right is always consumed on a first press, so focus does not move right.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true ;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            SopCast act = (SopCast) getActivity () ;
            act.userMenuButton.requestFocus () ;
            act.userMenuButton.setChecked (true) ;
            return true ;
        }

        return super.onKey (v, keyCode, event) ;
    }
}
