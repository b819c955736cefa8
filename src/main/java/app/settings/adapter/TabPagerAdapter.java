/*
 * Serves the fragments of a fixed list to a ViewPager by index and records the one the pager last
 * made primary, which callers and tests read as the tab on screen.
 */
package app.settings.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> pages;
    public Fragment currentFragment;

    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Set on every setPrimaryItem call, so it is null until the pager first lays out and then
        // follows the page shown.
        currentFragment = (Fragment) object;
    }
}
