/*
 * Any button using it just dismisses its dialog; the fragment passed in is not kept.
 */
package app.ui.fragment;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
