/*
 * A static main-looper handler lets the clean-up code post to it without a fragment instance.
 */
package app.ui.fragment;

import android.os.Handler;
import android.os.Looper;

/** The file list; message 1 of its handler tells it that FileCleaner cleaned the list. */
public class FileListFragment extends BaseFragment {
    public static Handler handler = new Handler(Looper.getMainLooper());
}
