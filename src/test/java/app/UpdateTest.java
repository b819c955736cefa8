/*
 * Each test launches the app, overrides the installed versionCode, presses the update row, and
 * waits for a dialog or a toast. Which one appears depends on how the server's release compares
 * with that code.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.settings.AppInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Check for update. Update now ends at the hidden separator in downloadApk (README). */
public class UpdateTest extends AppTest {
    public AlertDialog check(int versionCode) throws Exception {
        launch();
        // Set after launch, so the manifest value read in onCreate is replaced for the comparison
        // in UpdateInfo.
        AppInfo.versionCode = versionCode;
        settingsTab().updateBg.performClick();
        // Either outcome ends the wait; the dialog returned is null when only a toast came.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerReleaseOpensDialog() throws Exception {
        // Code 1 is older than the server's release, so the dialog opens with the release's name
        // and change log.
        AlertDialog dialog = check(1);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Latest version: 1.1\nFaster channel switching", message.getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void incompatibleVersionHasNoLater() throws Exception {
        // Code 0 counts as incompatible, so only the Update now button shows.
        AlertDialog dialog = check(0);
        assertEquals("Update now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void manualCheckWithNoneNewerSaysSo() throws Exception {
        // Code 2 is not older, so no dialog opens. The toast uses versionName, still the
        // manifest's 1.0, because only the code was changed.
        assertEquals(null, check(2));
        assertEquals("Latest version: 1.0", ShadowToast.getTextOfLatestToast());
    }
}
