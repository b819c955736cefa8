/*
 * Shows the login screen of the user pager and turns a username and password into a saved login
 * request. The view offers either a device-login button and a username-login button or, when
 * AppSettings.showLoginButtons is off or the form has been opened, only the username form;
 * updateViewVisibility picks between these states and moves focus. Submitting checks the trimmed
 * fields, saves the mode, username and password in Preferences, and posts message 13 to
 * SopCast.handler, while device login posts message 9. onKey handles D-pad and Back keys and hands
 * focus back to the activity's userMenuButton on Left.
 */
package app.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.settings.AppConstants;
import app.settings.AppSettings;
import app.settings.StringDecoder;
import app.ui.fragment.BaseFragment;
import app.settings.util.Preferences;

import org.sopcast.android.SopCast;

import tech.p2plive.android.R;

public class LoginFragment extends BaseFragment
        implements OnClickListener, OnKeyListener {

    public static final String TAG = StringDecoder.decode ("") ;

    public Button deviceLoginButton ;
    public Button usernameLoginButton ;

    public ImageView loginIcon ;

    public RelativeLayout usernameLoginLayout ;
    public EditText usernameInput ;
    public EditText passwordInput ;
    public Button submitButton ;
    /**
     * Trimmed field values from the latest submit press, set before the checks run; username may
     * also carry the appended suffix.
     */
    public String username, password ;

    public TextView errorText ;

    /**
     * Set in onResume and never cleared here; until then updateViewVisibility returns without
     * touching any view.
     */
    public boolean resumed = false ;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate (R.layout.userviewpager_login, null) ;

        loginIcon = view.findViewById (R.id.userlogin_icon) ;
        deviceLoginButton = (Button) view.findViewById (R.id.deviceId_login_btn) ;
        usernameLoginButton = (Button) view.findViewById (R.id.username_login_btn) ;
        usernameLoginLayout = (RelativeLayout) view.findViewById (R.id.username_login_layout) ;
        RelativeLayout usernameLoginForm = (RelativeLayout) view.findViewById (R.id.username_login_form) ;
        usernameInput = (EditText) view.findViewById (R.id.et_username) ;
        usernameInput.setFocusableInTouchMode (true) ;
        passwordInput = (EditText) view.findViewById (R.id.et_password) ;
        submitButton = (Button) view.findViewById (R.id.username_login_submit_btn) ;

        errorText = view.findViewById (R.id.login_error);
        // INVISIBLE keeps the error line's layout space; showLoginError makes it visible and each
        // submit hides it again.
        errorText.setVisibility (View.INVISIBLE) ;

        // One listener handles clicks and one handles keys for every control, and both dispatch on
        // the view id.
        deviceLoginButton.setOnClickListener (this) ;
        usernameLoginButton.setOnClickListener (this) ;
        submitButton.setOnClickListener (this) ;

        deviceLoginButton.setOnKeyListener (this) ;
        usernameLoginButton.setOnKeyListener (this) ;
        submitButton.setOnKeyListener (this) ;
        usernameInput.setOnKeyListener (this) ;
        passwordInput.setOnKeyListener (this) ;

        usernameLoginButton.setOnTouchListener (new LoginTouchListener (this)) ;

        // The saved name has AppSettings.usernameSuffix removed for display, because submit
        // appends that suffix before storing; the caret is then placed at the end of the text.
        usernameInput.setText (Preferences.getString (AppConstants.SHARED_PREF_KEY_LOGIN_USERNAME, "").replace (AppSettings.usernameSuffix, ""));
        usernameInput.setSelection (usernameInput.getText ().length ()) ;

        // Has no effect on first creation, since resumed is only set in onResume.
        updateViewVisibility () ;

        return view ;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView () ;
    }

    @Override
    public void onStart () {
        StringDecoder.decode ("") ;
        super.onStart () ;

        updateViewVisibility () ;
    }

    @Override
    public void onResume () {
        StringDecoder.decode ("") ;
        super.onResume () ;

        resumed = true ;
    }

    /**
     * Reads the stored failure code, with -65535 as the default when none is saved. That default,
     * like any unknown code, leaves errmsg empty, so errorText stays as it was. Known codes map to
     * resource strings, for example -10 shows password_err.
     */
    public void showLoginError () {
        int errno = Preferences.getInt (AppConstants.SHARED_PREF_KEY_LOGIN_FAILED_CODE, -65535) ;
        String errmsg = "" ;
        switch (errno) {
            case -1 :
                errmsg = getString (R.string.server_err) ;
                break ;
            case -2 :
                errmsg = getString (R.string.no_input_data_err) ;
                break ;
            case -11 :
                errmsg = getString (R.string.no_such_accout_err) ;
                break ;
            case -10 :
                errmsg = getString (R.string.password_err) ;
                break ;
            case -12 :
                errmsg = getString (R.string.disabled_or_expired_err) ;
                break ;
            default :
                errmsg = "" ;
                break ;
        }
        if (!errmsg.equals ("")) {
            errorText.setText (errmsg) ;
            errorText.setVisibility (View.VISIBLE) ;
        }
    }

    /**
     * Chooses among three layouts. The form alone is shown when login buttons are disabled, and
     * also when the form is already open. Otherwise the icon and both buttons are shown, with
     * focus on device login. requestFocusFromTouch is paired with requestFocus so the target takes
     * focus in touch mode as well.
     */
    public void updateViewVisibility () {
        if (!resumed) {
            StringDecoder.decode ("") ;
            return ;
        }

        if (!AppSettings.showLoginButtons) {

            loginIcon.setVisibility (View.GONE) ;
            deviceLoginButton.setVisibility (View.GONE) ;
            usernameLoginButton.setVisibility (View.GONE) ;
            usernameLoginLayout.setVisibility (View.VISIBLE) ;

            StringDecoder.decode ("") ;

            usernameInput.requestFocusFromTouch () ;
            usernameInput.requestFocus () ;

            return ;
        }

        // The form's visibility acts as the state flag: opening the form sets it VISIBLE and Back
        // sets it GONE before calling here.
        if (usernameLoginLayout.getVisibility () == View.VISIBLE) {
            loginIcon.setVisibility (View.GONE) ;
            deviceLoginButton.setVisibility (View.GONE) ;
            usernameLoginButton.setVisibility (View.GONE) ;

            usernameInput.requestFocusFromTouch () ;
            usernameInput.requestFocus () ;
        }
        else {
            loginIcon.setVisibility (View.VISIBLE) ;
            deviceLoginButton.setVisibility (View.VISIBLE) ;
            usernameLoginButton.setVisibility (View.VISIBLE) ;

            loginIcon.setVisibility (View.VISIBLE) ;
            deviceLoginButton.requestFocusFromTouch () ;
            deviceLoginButton.requestFocus () ;
        }

        StringDecoder.decode ("") ;
    }

    @Override
    public void onClick (View v) {
        int i = v.getId () ;

        // Compares against the fields' own ids, so a click from any other view does nothing.
        if (i == deviceLoginButton.getId ()) {
            SopCast.handler.sendEmptyMessage (9) ;
        }
        else if (i == submitButton.getId ()) {
            errorText.setVisibility (View.INVISIBLE) ;
            username = usernameInput.getText ().toString ().trim () ;
            password = passwordInput.getText ().toString ().trim () ;
            // Checks run in order and stop at the first failure, which is reported through
            // SopCast.sendPlayerStatusMsg. For example, "abc" is not blank but has length 3 < 4,
            // so username_too_short is formatted with 4.
            if (TextUtils.isEmpty (username)) {
                SopCast.sendPlayerStatusMsg (R.string.username_cannot_blank) ;
                return ;
            }
            if (username.length () < 4) {
                String msg = String.format (getString (R.string.username_too_short), 4) ;
                SopCast.sendPlayerStatusMsg (msg) ;
                return ;
            }
            if (TextUtils.isEmpty (password)) {
                SopCast.sendPlayerStatusMsg (R.string.password_cannot_blank) ;
                return ;
            }
            if (password.length () < 4) {
                String msg = String.format (getString (R.string.password_too_short), 4) ;
                SopCast.sendPlayerStatusMsg (msg) ;
                return ;
            }

            // When the string from StringDecoder.decode is not found in the username,
            // AppSettings.usernameSuffix is appended, so the stored name is the one onCreateView
            // later strips for display.
            if (username.indexOf (StringDecoder.decode ("")) == -1) {
                username += AppSettings.usernameSuffix ;
            }
            StringDecoder.decode ("") ;

            // Mode, username and password are all written before message 13 is posted.
            Preferences.putInt (AppConstants.SHARED_PREF_KEY_LOGIN_MODE, 1) ;
            Preferences.putString (AppConstants.SHARED_PREF_KEY_LOGIN_USERNAME,  username) ;
            Preferences.putString (AppConstants.SHARED_PREF_KEY_LOGIN_PASSWORD,  password) ;

            SopCast.handler.sendEmptyMessage (13) ;
        }
        else if (i == usernameLoginButton.getId ()) {
            // Opens the form; updateViewVisibility then hides the buttons and focuses the username
            // field, provided resumed is set.
            usernameLoginLayout.setVisibility (View.VISIBLE) ;
            updateViewVisibility () ;
        }
    }

    @Override
    public boolean onKey (View v, int keyCode, KeyEvent event) {
        int i = v.getId () ;

        // Only the first ACTION_DOWN of a key is handled here; repeats and key-ups go to
        // BaseFragment.onKey.
        boolean isFirstKeyDown = event.getRepeatCount () == 0 && event.getAction () == KeyEvent.ACTION_DOWN ;
        if (!isFirstKeyDown) {
            return super.onKey (v, keyCode, event) ;
        }

        // Back closes an open form from any of the watched views and returns to the button layout.
        if (keyCode == KeyEvent.KEYCODE_BACK && usernameLoginLayout.getVisibility () == View.VISIBLE) {
            usernameLoginLayout.setVisibility (View.GONE) ;
            updateViewVisibility () ;
            return true ;
        }

        // Up on the device button is consumed, which keeps focus on it.
        if (i == deviceLoginButton.getId () && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            deviceLoginButton.requestFocus () ;
            deviceLoginButton.setSelected (true) ;
            return true ;
        }

        // Left passes through (false) while a text field's caret can still move left, as with the
        // caret at 2 in "user". At position 0 or with empty text, focus moves to the activity's
        // userMenuButton instead.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (i == usernameInput.getId () && usernameInput.getText ().length () > 0
                    && usernameInput.getSelectionStart () > 0) {
                return false ;
            }

            if (i == passwordInput.getId () && passwordInput.getText ().length () > 0
                    && passwordInput.getSelectionStart () > 0){
                return false ;
            }

            // The host activity must be SopCast for this cast.
            SopCast act = (SopCast) getActivity () ;
            act.userMenuButton.requestFocus () ;
            act.userMenuButton.setChecked (true) ;
            return true ;
        }

        // Right passes through only while the caret sits before the end of non-empty text;
        // otherwise it is consumed, so Right never moves focus out of the watched views.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (i == usernameInput.getId () && usernameInput.getText ().length () > 0
                    && usernameInput.getSelectionStart () < usernameInput.getText ().length ()) {
                return false ;
            }

            if (i == passwordInput.getId () && passwordInput.getText ().length () > 0
                    && passwordInput.getSelectionStart () < passwordInput.getText ().length ()) {
                return false ;
            }

            return true ;
        }

        return super.onKey (v, keyCode, event) ;
    }
}
