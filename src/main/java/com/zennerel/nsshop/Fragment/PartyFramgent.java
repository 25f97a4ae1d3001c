package com.zennerel.nsshop.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.facebook.ads.AdSize;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.NewGetData;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.WordAdapter;
import com.zennerel.nsshop.view.ProgressHUD;

import java.util.ArrayList;

/**
 * Specials tab: the games of party_price_gb.txt as WordAdapter rows, with a text search and a
 * toggle that keeps only titles with Chinese support. Like FreeFramgent, but the filter copies a
 * matching row column by column. AllFramgent and DlcFramgent are the same list over their own
 * file: they set TAG (also NewGetData's status string), URL and layout, and give their shared list.
 */
public class PartyFramgent extends BaseFragment {

    String TAG = "PartyFramgent";
    String URL = "https://nsshop-data.example/data/party_price_gb.txt";
    int layout = R.layout.framgent_party;
    private View mRootView;

    ListView mListview;
    SearchView mSearchView;
    WordAdapter adapter;
    /**
     * Column-major: date.get(c).get(i) is column c of row i, 43 columns as NewGetData stores them.
     * The adapter is built on this list, so it is refilled in place.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    ArrayList<ArrayList<String>> date_T = new ArrayList<>();
    ProgressHUD mHud;
    Handler mHandlerFace;
    Button mChinese_search;
    Boolean ChineseSearch = false;
    String mNewText = "";
    int mCount = 0;

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The ad and the data poll go with the fragment, since its view, banner included, is kept
        // across view re-creation.
        if (adView != null) {
            adView.destroy();
        }
        if (mHandlerFace != null) {
            mHandlerFace.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "createView");
        // The inflated view is kept, so the banner and the lookups are made once.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }
        mRootView = inflater.inflate(layout, container, false);

        ((MainActivity) getActivity()).setupUI(mRootView);

        // 廣告
        adView = new com.facebook.ads.AdView(getActivity(), CustomApplication.getInstance().getFacebook_token(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = mRootView.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        mListview = mRootView.findViewById(R.id.list_1);
        mSearchView = mRootView.findViewById(R.id.search);
        mChinese_search = mRootView.findViewById(R.id.chinese_search);

        return mRootView;
    }

    @Override
    protected void initView(View rootView) {
        Log.e(TAG, "initView");

        adapter = new WordAdapter(((MainActivity) getActivity()), date);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes what the adapter shows now, which may be a search result.
                Log.i(TAG, "位置:" + position);
                ((MainActivity) getActivity()).GoinfoFramgent(adapter.getData().get(0).get(position), CustomApplication.getInstance().saveArrayList(adapter.getData(), position));
            }
        });

        init_search();
    }

    @Override
    protected void initListener() {
        Log.e(TAG, "initListener");
    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        // The HUD must exist before CheckData: the download shows it and the poll cancels it.
        mHud = new ProgressHUD(getActivity(), R.style.ProgressHUD);
        CheckData();
    }

    /**
     * The shared list NewGetData fills for this tab's status string.
     */
    ArrayList<ArrayList<String>> getList() {
        return CustomApplication.getInstance().getDate_party();
    }

    /**
     * Downloads the list when the shared one looks incomplete (fewer than 5 columns), then polls
     * every 600 ms, about 100 times at most, until it holds data and copies it into date.
     */
    public void CheckData() {

        if (getList().size() < 5) {
            new NewGetData(getActivity(), mHud).execute(new String[]{URL, TAG});
        }

        mHandlerFace = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Log.i(TAG, "檢查資料:" + getList().size());
                    mCount++;
                    if (getList().size() > 1) {
                        mHandlerFace.removeMessages(0);
                        date.clear();
                        date.addAll(getList());
                        adapter.notifyDataSetChanged();
                        // A search typed or set before the list arrived is applied now.
                        if (!mNewText.equals("")) {
                            SearchData(mNewText);
                        }
                        mHud.cancel();
                    } else if (mCount <= 100) {
                        mHandlerFace.sendEmptyMessageDelayed(0, 600);
                    } else {
                        mHud.cancel();
                    }
                }
            }
        };
        mHandlerFace.sendEmptyMessage(0);
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
        adapter.notifyDataSetChanged();
    }

    public void init_search() {

        // Tapping anywhere on the collapsed SearchView expands it for typing.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.setIconified(false);
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String submit) {
                Log.i(TAG, "submit:" + submit);
                Submit(submit);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i(TAG, "newText:" + newText);
                mNewText = newText;
                SearchData(newText);
                return false;
            }
        });

        // The button's tag is "0" while the Chinese filter is off and "1" while it is on.
        mChinese_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "AddChineseSearch getTag:" + v.getTag());
                if ("0".equals(v.getTag())) {
                    ChineseSearch = true;
                    v.setTag("1");
                } else {
                    ChineseSearch = false;
                    v.setTag("0");
                }
                SearchData(mNewText);
            }
        });
    }

    /**
     * A submitted search; the list is already filtered while typing.
     */
    void Submit(String submit) {
    }

    /**
     * Keeps the rows whose titles (columns 1, 2, 3, 26 and 29) contain the text, ignoring case,
     * and, with the Chinese filter on, only rows whose column 23 is not empty. A kept row is copied
     * across all columns, so date_T has the same columns as date. Does nothing before the list has
     * loaded.
     */
    void SearchData(String newText) {

        if (date.size() > 0) {
            String key = newText.toLowerCase();
            date_T.clear();
            for (int c = 0; c < date.size(); c++) {
                date_T.add(new ArrayList<String>());
            }

            for (int i = 0; i < date.get(0).size(); i++) {
                // Only titles with Chinese support
                if (ChineseSearch && date.get(23).get(i).equals("")) {
                    continue;
                }
                if (Match(date.get(1).get(i), key) || Match(date.get(2).get(i), key) || Match(date.get(3).get(i), key) ||
                        Match(date.get(26).get(i), key) || Match(date.get(29).get(i), key)) {
                    for (int c = 0; c < date.size(); c++) {
                        date_T.get(c).add(date.get(c).get(i));
                    }
                }
            }

            adapter.mChangeDate(date_T);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean Match(String title, String key) {
        return title != null && title.toLowerCase().contains(key);
    }
}
