/*
 * Collects the title, icon, message, buttons and listeners in fields; create builds an AlertDialog
 * from them and show displays it. Fields set after create have no effect, and show needs create
 * first.
 */
package app.settings.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class MessageDialog {
    public Context context;
    public int title, iconRes;
    public String message, confirmText, cancelText;
    public DialogInterface.OnClickListener confirmListener, cancelListener;
    public AlertDialog dialog;
    public Button confirmButton;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public MessageDialog create() {
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(iconRes)
                .setPositiveButton(confirmText, confirmListener).setNegativeButton(cancelText, cancelListener).create();
        return this;
    }

    public void show() {
        dialog.show();
        // The buttons exist only once the dialog is shown, so confirmButton is read here.
        confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }
}
