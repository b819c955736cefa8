package app.settings;

/** The build's switches: every switch that hides a control is on. */
public class AppSettings {
    public static boolean sticky = true, compressed = true, upgraded = true, tracking = true, ready = true, active = true;
    public static Boolean flagged = false;
    public static int build = 0;
    public static String label = "";
    /** Base URL of the sign-in and update server. */
    public static String serverUrl = "http://localhost:8080/";
}
