package com.zennerel.nsshop.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennerel.nsshop.Fragment.AllFramgent;
import com.zennerel.nsshop.Fragment.DlcFramgent;
import com.zennerel.nsshop.Fragment.FavFragment;
import com.zennerel.nsshop.Fragment.FreeFramgent;
import com.zennerel.nsshop.Fragment.NSOFramgent;
import com.zennerel.nsshop.Fragment.PartyFramgent;
import com.zennerel.nsshop.Fragment.SpecialFragment;

/**
 * The seven pages of the main screen, in the order of MainActivity's tabs. FragmentPagerAdapter
 * keeps each page in the FragmentManager under a tag, so instantiateItem(pager, position) returns
 * the page already built for that position.
 */
public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

    String TAG = "ScreenSlidePagerAdapter";

    public ScreenSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new SpecialFragment();
            case 1:
                return new PartyFramgent();
            case 2:
                return new FreeFramgent();
            case 3:
                return new AllFramgent();
            case 4:
                return new DlcFramgent();
            case 5:
                return new FavFragment();
            default:
                return new NSOFramgent();
        }
    }

    @Override
    public int getCount() {
        return 7;
    }
}
