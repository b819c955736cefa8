/*
 * The superclass saves the download under the given directory and file name; once it finishes, the
 * file goes to SettingFragment.installApk.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import app.settings.widget.dialog.MessageDialog;

import com.lzy.okgo.callback.FileCallback;

import java.io.File;

public class DownloadCallback extends FileCallback {
    public SettingFragment fragment;

    public DownloadCallback(SettingFragment fragment, String dir, String fileName, String url, DialogInterface prev, MessageDialog updateDialog) {
        super(dir, fileName);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(File file) {
        fragment.installApk(file);
    }
}
