/*
 * Each test launches the app with nothing stored and works the settings tab through clicks, focus
 * and keys, then checks the rows' texts and what is stored. Relaunching inside a test checks that
 * a choice survives a restart. The last two tests check Preferences type matching and LimitedMap
 * eviction directly.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.settings.StringDecoder;
import app.settings.data.CacheHolder;
import app.settings.data.DataCleaner;
import app.settings.data.FileCleaner;
import app.settings.util.LimitedMap;
import app.settings.util.Preferences;
import app.ui.fragment.DataListFragment;
import app.ui.fragment.FileListFragment;
import app.ui.fragment.SettingFragment;

import com.lzy.okgo.db.CacheManager;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.sopcast.android.SopCast;

/** The settings tab. */
public class SettingsTest extends AppTest {
    @Test
    public void opensWithStoredChoicesAndVersion() throws Exception {
        launch();
        SettingFragment s = settingsTab();
        // 1.0 is the manifest's versionName, copied into AppInfo at start; with nothing stored,
        // the other rows show their defaults.
        assertEquals("Current version: 1.0", s.updateText.getText().toString());
        assertEquals("Off", s.autoStartText.getText().toString());
        assertEquals("Main", s.serverText.getText().toString());
        assertEquals("System player", s.playerText.getText().toString());
    }

    @Test
    public void autoStartFlipsAndIsStored() throws Exception {
        launch();
        // The click flips the switch from its default Off.
        settingsTab().autoStartBg.performClick();
        assertEquals("On", settingsTab().autoStartText.getText().toString());
        // A second launch builds a new activity and fragment, so On here comes from the stored
        // value.
        launch();
        assertEquals("On", settingsTab().autoStartText.getText().toString());
    }

    @Test
    public void serverLineCyclesAndIsStored() throws Exception {
        launch();
        SettingFragment s = settingsTab();
        assertTrue(s.serverBg.isShown());
        s.serverBg.performClick();
        // One click moves from the first line, Main, to the next, Backup.
        assertEquals("Backup", s.serverText.getText().toString());
        launch();
        // serverIndex 1 is the second line, read back from storage by the new fragment.
        assertEquals(1, settingsTab().serverIndex);
        assertEquals("Backup", settingsTab().serverText.getText().toString());
    }

    @Test
    public void playerCyclesAndTellsTheActivity() throws Exception {
        launch();
        settingsTab().playerBg.performClick();
        assertEquals("Exo player", settingsTab().playerText.getText().toString());
        // The activity's playerType follows the stored choice at once, not only after a restart.
        assertEquals(1, activity.playerType);
        launch();
        assertEquals("Exo player", settingsTab().playerText.getText().toString());
    }

    @Test
    public void focusedRowShowsItsArrows() throws Exception {
        launch();
        SettingFragment s = settingsTab();
        assertTrue(s.serverBg.requestFocus());
        assertEquals(View.VISIBLE, s.serverLeft.getVisibility());
        assertEquals(View.VISIBLE, s.serverRight.getVisibility());
        assertTrue(s.playerBg.requestFocus());
        // Leaving a row hides its arrows with INVISIBLE, which keeps their space in the layout.
        assertEquals(View.INVISIBLE, s.serverLeft.getVisibility());
        assertEquals(View.VISIBLE, s.playerRight.getVisibility());
    }

    @Test
    public void dpadKeys() throws Exception {
        launch();
        SettingFragment s = settingsTab();
        s.autoStartBg.requestFocus();
        // Up on the first row is consumed, so focus does not leave the list upward.
        assertTrue(key(s.autoStartBg, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(s.autoStartBg.isFocused());
        s.updateBg.requestFocus();
        // Down on the last row is consumed in the same way.
        assertTrue(key(s.updateBg, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(s.updateBg.isFocused());
        // Left hands focus to the side menu.
        assertTrue(key(s.updateBg, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(activity.sideMenu.hasFocus());
    }

    @Test
    public void clearDataClearsCachesListsAndSets() throws Exception {
        launch();
        // Fills every store the clear-data row must empty: the HTTP cache, largeCache, both lists
        // and a string set.
        CacheManager.getInstance().put("url", "answer");
        CacheHolder.largeCache.put("k", "v");
        FileCleaner.data = List.of("file");
        DataCleaner.data = List.of("data");
        Preferences.put(StringDecoder.decode(""), new HashSet<>(List.of("x")));
        settingsTab().clearDataBg.performClick();
        assertTrue(CacheManager.getInstance().isEmpty());
        assertTrue(CacheHolder.largeCache.isEmpty());
        // The cache_store file is written during the clear, so afterwards it exists with content.
        assertTrue(new File(activity.getFilesDir(), "cache_store").length() > 0);
        // The default holds y, so an empty result proves that an empty set is stored, not that the
        // key is absent.
        assertTrue(Preferences.get(StringDecoder.decode(""), new HashSet<>(List.of("y"))).isEmpty());
        assertNull(FileCleaner.data);
        assertNull(DataCleaner.data);
        // Message 1 is queued but has not run, because the looper was not idled.
        assertTrue(FileListFragment.handler.hasMessages(1));
        assertTrue(DataListFragment.handler.hasMessages(1));
        // One toast confirms the whole clear.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsShowsDialogThatCloses() throws Exception {
        launch();
        settingsTab().aboutUsBg.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("P2P Live plays"));
        // The dialog carries an icon.
        assertTrue(dialog.findViewById(android.R.id.icon).isShown());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the dismissal queued by the click run before the check.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void valueOfAnotherTypeReadsAsDefault() throws Exception {
        launch();
        Preferences.put("k", 5);
        // The Integer default matches the stored Integer 5.
        assertEquals(5, (int) Preferences.get("k", 0));
        // The Boolean default does not match an Integer, so the default false comes back.
        assertFalse(Preferences.get("k", false));
    }

    @Test
    public void limitedMapDropsEldest() {
        LimitedMap<String, String> map = new LimitedMap<>(2);
        map.put("a", "1");
        map.put("b", "2");
        map.put("c", "3");
        // With limit 2, putting c makes size 3, so the eldest, a, is dropped and the insertion
        // order b, c remains.
        assertEquals(List.of("b", "c"), List.copyOf(map.keySet()));
    }
}
