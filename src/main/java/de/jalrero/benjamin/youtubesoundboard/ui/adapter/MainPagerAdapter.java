/*
 * Supplies the main screen's ViewPager with its pages; getCount is the length of TITLES, so the
 * fragment built in getItem and the title returned for the same position share one index.
 */
package de.jalrero.benjamin.youtubesoundboard.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.jalrero.benjamin.youtubesoundboard.ui.fragments.CustomButtonsFragment;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.FavoriteButtonsFragment;
import de.jalrero.benjamin.youtubesoundboard.ui.fragments.YoutuberListFragment;

/**
 * The three pages of the main screen, in the order MainActivity gives the tabs their icons:
 * youtubers, favorites and own sounds.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, so a new page needs an entry here and a case in getItem.
     */
    private static final String[] TITLES = {"Youtubers", "Favorites", "Own sounds"};

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new YoutuberListFragment();
            case 1:
                return new FavoriteButtonsFragment();
            // Position 2, and any position past it, gives the own-sounds page; with a count of 3
            // the pager asks for no higher position.
            default:
                return new CustomButtonsFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
