package com.zennerel.nsshop.Fragment;

import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.GetGameBySearch;
import com.zennerel.nsshop.Interface.DownloadStatus;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

/**
 * All tab: the games of all_price_gb.txt, listed, searched and filtered as on the specials tab.
 * Submitting a search also asks the game API (GetGameBySearch); its games then become this tab's
 * list.
 */
public class AllFramgent extends PartyFramgent implements DownloadStatus {

    String URL_SEARCH = "http://ws.gamebox.cool/graphql";

    public AllFramgent() {
        TAG = "AllFramgent";
        URL = "https://nsshop-data.example/data/all_price_gb.txt";
        layout = R.layout.framgent_all;
    }

    @Override
    ArrayList<ArrayList<String>> getList() {
        return CustomApplication.getInstance().getDate_all();
    }

    @Override
    void Submit(String submit) {
        // 向遊戲資料庫搜尋
        if (submit.trim().length() > 0) {
            new GetGameBySearch((MainActivity) getActivity(), URL_SEARCH, AllFramgent.this).execute(submit.trim(), "AllFramgent");
        }
    }

    /**
     * GetGameBySearch calls this on its worker thread with the games found (the same 43 columns),
     * after storing them as the shared all list. They replace the shown list on the UI thread.
     */
    @Override
    public void Result(final ArrayList<ArrayList<String>> Record) {
        Log.i(TAG, "Result:" + Record.size());
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                date.clear();
                date.addAll(Record);
                adapter.mChangeDate(date);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
