package app.themes;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of MainActivity_Theme_Download: tab 0 "applied" lists the installed themes
 * (ThemeCatalogFragment), tab 1 "downloads" the store themes (ThemeListFragment). A new adapter
 * is set on every "Theme_Update" broadcast, which rebuilds both pages.
 */
public class ThemeTabAdapter extends FragmentStatePagerAdapter {
    public final int tabCount;

    public ThemeTabAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ThemeCatalogFragment();
            default:
                return new ThemeListFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
