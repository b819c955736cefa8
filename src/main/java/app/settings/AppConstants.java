/*
 * Fixed indexes of the two tabs and the keys under which sign-in state is kept in Preferences;
 * pageOrder[1] is the account page that SopCast.onLogin turns to.
 */
package app.settings;

public class AppConstants {
    public static final int TABMENU_POS_USER = 0;
    public static final int TABMENU_POS_SETTING = 1;
    public static final int[] pageOrder = {0, 1};

    public static final String SHARED_PREF_KEY_LOGIN_MODE = "login_mode";
    public static final String SHARED_PREF_KEY_LOGIN_FAILED_CODE = "login_failed_code";
    public static final String SHARED_PREF_KEY_RECODE = "recode";
    public static final String SHARED_PREF_KEY_LOGIN_USERNAME = "login_username";
    public static final String SHARED_PREF_KEY_LOGIN_PASSWORD = "login_password";
}
