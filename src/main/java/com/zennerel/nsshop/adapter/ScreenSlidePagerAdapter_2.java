/*
 * Builds the detail screen's pages for FragmentPagerAdapter: getItem creates a new TabView for a
 * position, handing it the price table, the info list, the screenshot array, or the key and title
 * captured by the constructor. The page count comes from the caller, not from the data, so the
 * caller decides whether the last page exists.
 */
package com.zennerel.nsshop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennerel.nsshop.FragmentInfo.TabView_1;
import com.zennerel.nsshop.FragmentInfo.TabView_2;
import com.zennerel.nsshop.FragmentInfo.TabView_3;
import com.zennerel.nsshop.FragmentInfo.TabView_4;
import com.zennerel.nsshop.FragmentInfo.TabView_5;
import com.zennerel.nsshop.FragmentInfo.TabView_6;

import java.util.ArrayList;

/**
 * The pages of the game detail screen, in the order of InfoActivity's tabs: prices, info,
 * screenshots, video, comments, and DLC when count is 6. instantiateItem(pager, position) returns
 * the page already built for that position.
 */
public class ScreenSlidePagerAdapter_2 extends FragmentPagerAdapter {

    String TAG = "ScreenSlidePagerAdapter_2";
    ArrayList<ArrayList<String>> mPrices;
    ArrayList<String> mInfo;
    String[] mScreenshots;
    String mKey;
    String mTitle;
    /**
     * The value getCount reports; the pager only asks getItem for positions below it, so a count
     * of 5 leaves out the default page.
     */
    int mCount;

    public ScreenSlidePagerAdapter_2(FragmentManager fm, ArrayList<ArrayList<String>> _prices, ArrayList<String> _info,
                                     String[] _screenshots, String _key, String _title, int _count) {
        super(fm);
        mPrices = _prices;
        mInfo = _info;
        mScreenshots = _screenshots;
        mKey = _key;
        mTitle = _title;
        mCount = _count;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions do not follow the class numbers: position 2 builds TabView_5 and position 3
        // builds TabView_3.
        switch (position) {
            case 0:
                return new TabView_1(mPrices);
            case 1:
                return new TabView_2(mInfo);
            case 2:
                return new TabView_5(mScreenshots);
            case 3:
                return new TabView_3();
            case 4:
                return new TabView_4(mKey, mTitle);
            // Any position of 5 or above lands here; with a count of 6, only position 5 does.
            default:
                return new TabView_6();
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
