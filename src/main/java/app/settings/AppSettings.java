/*
 * Static switches and defaults read across the app; serverUrl is the base that every request
 * appends its path to, and the tests point it at a local server before launch.
 */
package app.settings;

/** The build's switches: every control shows. */
public class AppSettings {
    public static boolean showServerLine = true, showVodConnType = true, showAboutUs = true, showServicePeriod = true, showLogout = true, showLoginButtons = true;
    public static boolean autoStartDefault = false;
    public static int defaultPlayer = 0;
    /** Added to a username at login, and left out where it shows. */
    public static String usernameSuffix = "";
    /** Base URL of the sign-in and update server. */
    public static String serverUrl = "http://localhost:8080/";
}
