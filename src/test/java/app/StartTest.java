/*
 * Launches the app and checks that the user tab is shown first, then switches to settings and back
 * through the side menu.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.settings.AppConstants;
import app.ui.fragment.SettingFragment;
import app.ui.fragment.UserFragment;

import org.junit.Test;

/** The launcher activity shows the side menu and the tabs; a menu button shows its tab. */
public class StartTest extends AppTest {
    @Test
    public void startsWithSideMenuAndTabs() throws Exception {
        launch();
        assertTrue(activity.userMenuButton.isShown());
        assertEquals(AppConstants.TABMENU_POS_USER, activity.viewPager.getCurrentItem());
        // The pager's setPrimaryItem sets currentFragment during launch, so it already names the
        // user tab.
        assertTrue(activity.pagerAdapter.currentFragment instanceof UserFragment);
        assertTrue(userTab().loginFragment.deviceLoginButton.isShown());

        SettingFragment settings = settingsTab();
        assertTrue(settings.autoStartBg.isShown());
        activity.userMenuButton.performClick();
        idle();
        // The same instance as in the page list: the pager shows the list's fragments, not copies.
        assertSame(userTab(), activity.pagerAdapter.currentFragment);
    }
}
