/*
 * When the update dialog's confirm button is pressed, starts the download through
 * SettingFragment.downloadApk.
 */
package app.ui.fragment;

import android.content.DialogInterface;

import app.settings.data.UpdateInfo;
import app.settings.widget.dialog.MessageDialog;

public class ConfirmListener implements DialogInterface.OnClickListener {
    public SettingFragment fragment;
    public MessageDialog updateDialog;

    public ConfirmListener(SettingFragment fragment, MessageDialog updateDialog) {
        this.fragment = fragment;
        this.updateDialog = updateDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URL is read at click time from UpdateInfo.info, so a check must have filled it
        // first; both the update dialog and the clicked one are passed on.
        fragment.downloadApk(UpdateInfo.info.release.url, updateDialog, dialog);
    }
}
