/*
 * SopCast.onCreate fills both fields from the package info; tests may overwrite versionCode.
 */
package app.settings;

/** The app's version, as the manifest gives it. */
public class AppInfo {
    public static String versionName;
    public static int versionCode;
}
