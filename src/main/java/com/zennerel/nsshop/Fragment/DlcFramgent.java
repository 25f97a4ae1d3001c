package com.zennerel.nsshop.Fragment;

import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

/**
 * DLC tab: the DLCs of dlc_price_gb.txt, listed, searched and filtered as on the specials tab. A
 * DLC picked on a game's DLC tab (CustomApplication.getGame_title_tw, MainActivity.GoDLC) is put
 * into the search, so the list shows that DLC.
 */
public class DlcFramgent extends PartyFramgent {

    public DlcFramgent() {
        TAG = "DlcFramgent";
        URL = "https://nsshop-data.example/data/dlc_price_gb.txt";
        layout = R.layout.framgent_dlc;
    }

    @Override
    ArrayList<ArrayList<String>> getList() {
        return CustomApplication.getInstance().getDate_dlc();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        ShowDLC();
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        ShowDLC();
    }

    /**
     * Puts the DLC picked on a game's DLC tab into the search text, which filters the list to it
     * (or, before the list has loaded, once it arrives), and then forgets the pick so later
     * showings keep the user's own search.
     */
    public void ShowDLC() {
        String title = CustomApplication.getInstance().getGame_title_tw();
        if (title != null && !title.equals("")) {
            Log.i(TAG, "ShowDLC:" + title);
            CustomApplication.getInstance().setGame_title_tw("");
            mSearchView.setIconified(false);
            mSearchView.setQuery(title, false);
            mSearchView.clearFocus();
        }
    }
}
