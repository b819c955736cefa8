/*
 * clean drops the shared list by setting it to null.
 */
package app.settings.data;

import java.util.List;

/** The file list that FileListFragment shows. */
public class FileCleaner {
    public static List<String> data;

    public static void clean() {
        data = null;
    }
}
