/*
 * clean drops the shared list by setting it to null.
 */
package app.settings.data;

import java.util.List;

/** The data list that DataListFragment shows. */
public class DataCleaner {
    public static List<String> data;

    public static void clean() {
        data = null;
    }
}
