/*
 * Same dismiss-only behavior as CancelListener, under another name.
 */
package app.ui.fragment;

public class CloseListener extends CancelListener {
    public CloseListener(SettingFragment fragment) {
        super(fragment);
    }
}
