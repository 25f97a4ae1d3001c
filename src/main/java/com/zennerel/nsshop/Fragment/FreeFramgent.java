/*
 * Shows a searchable list of game entries taken from the application-wide cache returned by
 * CustomApplication.getDate_free(), with a banner ad above it. createView inflates the layout once
 * and keeps it. initView binds a WordAdapter to the column-major table date and wires up search.
 * lazyLoad then runs CheckData, which may start a NewGetData download and polls the cache every
 * 600 ms on a Handler, copying it into date once it fills. Typing a query or toggling the
 * Chinese-only button runs SearchData, which copies matching rows into reused per-column lists and
 * hands them to the adapter as date_T.
 */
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
import com.google.android.gms.ads.AdView;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.GetData;
import com.zennerel.nsshop.Data.NewGetData;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.WordAdapter;
import com.zennerel.nsshop.view.ProgressHUD;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds the page's list state: date is the loaded table, date_T is the filtered table shown after
 * a search, and the _t column lists are the scratch space that SearchData refills on every query.
 */
public class FreeFramgent extends BaseFragment {

    String TAG = "FreeFramgent";
    /**
     * Cached root view. Once it is set, createView returns it unchanged, so the layout, the found
     * child views and the banner all survive view re-creation.
     */
    private View mRootView;

    ListView mListview;
    LinearLayout mLinearLayout;
    SearchView mSearchView;
    WordAdapter adapter;
    /**
     * Column-major table: date.get(c) holds one field for every row, and date.get(c).get(i) is row
     * i's value. All columns must be at least as long as column 0, because the search loops index
     * every column by row. The adapter is built over this same list object.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    AdView mAdView;
    GetData mGetData;
    GifImageView loading_gif;
    LinearLayout mWait_lay;
    ProgressHUD mHud;
    /**
     * Drives the 600 ms poll in CheckData. onDestroy removes its pending what=0 messages so the
     * poll ends with the fragment.
     */
    Handler mHandlerFace;

    /**
     * Filtered table handed to the adapter. Index k in it holds the same field as index k in date,
     * because SearchData adds the scratch lists in column-number order.
     */
    ArrayList<ArrayList<String>> date_T = new ArrayList<>();
    /**
     * Per-column scratch lists for search results. The same objects are used on every search:
     * mClean empties them in place and SearchData refills them, so date_T always points at the
     * current results.
     */
    ArrayList<String> id_t = new ArrayList<>();
    ArrayList<String> enTitle_t = new ArrayList<>();
    ArrayList<String> twTitle_t = new ArrayList<>();
    ArrayList<String> jpTitle_t = new ArrayList<>();
    ArrayList<String> imgUrl_t = new ArrayList<>();
    ArrayList<String> minUSDPrice_t = new ArrayList<>();
    ArrayList<String> minTWPrice_t = new ArrayList<>();
    ArrayList<String> minPriceCountryCode_t = new ArrayList<>();
    ArrayList<String> isDiscount_t = new ArrayList<>();
    ArrayList<String> discountUntil_t = new ArrayList<>();
    ArrayList<String> discountInfo_t = new ArrayList<>();
    ArrayList<String> countryCode_t = new ArrayList<>();
    ArrayList<String> originUSDPrice_t = new ArrayList<>();
    ArrayList<String> originTWDPrice_t = new ArrayList<>();
    ArrayList<String> discountUSDPrice_t = new ArrayList<>();
    ArrayList<String> discountTWDPrice_t = new ArrayList<>();
    ArrayList<String> _typename_info_t_t = new ArrayList<>();
    ArrayList<String> isVotingName_t = new ArrayList<>();
    ArrayList<String> nameSuggestNum_t = new ArrayList<>();
    ArrayList<String> votersNum_t = new ArrayList<>();
    ArrayList<String> isHistoryLowest_t = new ArrayList<>();
    ArrayList<String> isAllChinese_t = new ArrayList<>();
    ArrayList<String> rateScore_t = new ArrayList<>();
    ArrayList<String> rateNum_t = new ArrayList<>();
    ArrayList<String> chineseSupport_t = new ArrayList<>();
    ArrayList<String> _typename_t = new ArrayList<>();
    ArrayList<String> dealPrice_t = new ArrayList<>();
    ArrayList<String> game_t = new ArrayList<>();
    ArrayList<String> game_type_t = new ArrayList<>();
    ArrayList<String> game_dev_t = new ArrayList<>();
    ArrayList<String> game_tw_t = new ArrayList<>();
    ArrayList<String> game_en_t = new ArrayList<>();
    ArrayList<String> game_d1_t = new ArrayList<>();
    ArrayList<String> game_d2_t = new ArrayList<>();
    ArrayList<String> game_cover_t = new ArrayList<>();
    ArrayList<String> home_release_date_t = new ArrayList<>();
    ArrayList<String> home_front_box_art_t = new ArrayList<>();
    ArrayList<String> title_jp_t = new ArrayList<>();
    ArrayList<String> iurl_t = new ArrayList<>();
    ArrayList<String> us_release_date_t = new ArrayList<>();
    ArrayList<String> us_images_t = new ArrayList<>();
    ArrayList<String> us_url_t = new ArrayList<>();
    ArrayList<String> video_link_t = new ArrayList<>();
    ArrayList<String> playerNumberDetail_t = new ArrayList<>();
    /**
     * Tag on this button is "0" or "1". ChineseSearch mirrors it, and mNewText keeps the last
     * query so that toggling before any typing filters with the empty query.
     */
    Button mChinese_search;
    Boolean ChineseSearch = false;
    String mNewText = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the rows when the fragment starts again. The adapter is null until initView
        // has run, hence the check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The ad and the data poll go with the fragment, since its view, banner included, is kept
        // across view re-creation. The null checks cover a page that was never shown.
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

        // Returning the cached root skips re-inflation and re-adding the banner. The field lookups
        // below also stay valid, because they belong to this same root.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView \u51fa\u73fe\u904e\u645f");
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.framgent_free, container, false);

        ((MainActivity) getActivity()).setupUI(mRootView);

        // The banner is created once per inflated root and released in onDestroy.
        adView = new com.facebook.ads.AdView(getActivity(), CustomApplication.getInstance().getFacebook_token(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = mRootView.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        mLinearLayout = mRootView.findViewById(R.id.layout_1);
        mListview = mRootView.findViewById(R.id.list_1);
        mSearchView = mRootView.findViewById(R.id.search);
        loading_gif = mRootView.findViewById(R.id.loading_gif_2);
        mWait_lay = mRootView.findViewById(R.id.wait_lay_2);
        mChinese_search = mRootView.findViewById(R.id.chinese_search);

        return mRootView;
    }

    @Override
    protected void initView(View rootView) {
        Log.e(TAG, "initView");

        // The adapter wraps date, which stays empty until the poll in CheckData copies the cache
        // into it, so the list starts out blank.
        adapter = new WordAdapter(((MainActivity) getActivity()), date);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row is read from adapter.getData() rather than from date. After a search the
            // position therefore indexes whatever table the adapter now holds, and column 0 of
            // that row is passed as the first argument.
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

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

        // The HUD is created before CheckData because it is handed to NewGetData, and the poll's
        // success path cancels it.
        mHud = new ProgressHUD(getActivity(), R.style.ProgressHUD);

        CheckData();
    }

    /**
     * Starts a download only when the cache looks unloaded, then checks the cache on the main
     * Handler until it is filled and copies it into date. Each call builds a new Handler and sends
     * a fresh first check.
     */
    public void CheckData() {

        // Worked case: a cache holding all 43 columns skips the download, and the first poll
        // copies it straight away. An empty cache (size 0) starts NewGetData with the URL and the
        // "FreeFramgent" tag as its two string arguments.
        if (CustomApplication.getInstance().getDate_free().size() < 5) {
            new NewGetData(getActivity(), mHud)
                    .execute(new String[]{"https://shop-data.example/data/free_price_gb_2.txt", "FreeFramgent"});
        }

        // Poll until the free list has been loaded, then show it
        mHandlerFace = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // More than one outer list counts as loaded; anything else reschedules the check
                // after 600 ms. Trace: if the cache fills 1.5 s after the start, the checks at 0,
                // 600 and 1200 ms fail and the one at 1800 ms succeeds.
                if (msg.what == 0) {
                    Log.i(TAG,  "檢查資料:" + CustomApplication.getInstance().getDate_free().size());
                    if(CustomApplication.getInstance().getDate_free().size() > 1){
                        // Pending checks are dropped before the copy so that no queued what=0
                        // message copies the cache again.
                        mHandlerFace.removeMessages(0);
                        // Clearing first keeps date from doubling when the cache is copied more
                        // than once, for example when CheckData runs again.
                        date.clear();
                        date.addAll(CustomApplication.getInstance().getDate_free());
                        adapter.notifyDataSetChanged();
                        // The HUD is only cancelled on this success path, so it stays up for as
                        // long as the cache holds one list or fewer.
                        mHud.cancel();

                    } else {
                        mHandlerFace.sendEmptyMessageDelayed(0, 600);
                    }
                }

            }
        };

        // The first check is queued at once. Because the Handler was built with its no-argument
        // constructor, it runs on the looper of the thread that called CheckData.
        mHandlerFace.sendEmptyMessage(0);
    }


    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
        // Redraws the current rows. This relies on initView having created the adapter already.
        adapter.notifyDataSetChanged();
    }


    public void init_search() {


        // Expands the SearchView for typing when any part of it is tapped, not only its icon.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSearchView.setIconified(false);


            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String submit) {
                // 提交搜索内容
                Log.i(TAG, "submit:" + submit);

                // Returning false leaves submit to the SearchView's default handling. Filtering
                // happens on every text change instead, so submitting adds nothing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Log.i(TAG, "newText:" + newText);

                // Stored so that the Chinese-only toggle can re-run the same query.
                mNewText = newText;

                // 搜索词发生变化
                SearchData(newText);

                // Returning false again lets the SearchView apply its default handling after the
                // list has been filtered.
                return false;
            }
        });
        mChinese_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "AddChineseSearch getTag:" + v.getTag());


                // The button must carry a non-null tag before its first tap, because equals is
                // called on getTag(). The tag flips between "0" and "1" on each tap, and the mode
                // flag follows it.
                if (v.getTag().equals("0")) {
                    ChineseSearch = true;
                    v.setTag("1");
                } else {
                    ChineseSearch = false;
                    v.setTag("0");
                }
                // Re-runs the current query with the new mode. When no query has been typed, the
                // empty text keeps every row the mode allows.
                if(mNewText.equals("")){
                    SearchData("");
                } else {
                    SearchData(mNewText);
                }

            }
        });

    }

    /**
     * Rebuilds the filtered table from date for the given text and the current mode, then shows
     * it. While date is empty this does nothing, so text typed before the data arrives leaves the
     * list as it is until the next query change.
     */
    private void SearchData(String newText) {

        // This guard covers the time before the poll has copied the cache. Once date is non-empty,
        // at least 43 columns are assumed, since the loops read indexes up to 42.
        if (date.size() > 0) {
            mClean();

            if (ChineseSearch) {

                // The row count comes from column 0. Each other column is read at the same index
                // i, so a shorter column would end the search with an exception.
                for (int i = 0; i < date.get(0).size(); i++) {
                    String enTitle = date.get(1).get(i);
                    String twTitle = date.get(2).get(i);
                    String jpTitle = date.get(3).get(i);
                    // Columns 26 and 29 are matched along with the three titles in columns 1 to 3,
                    // so a query can hit any of five name fields.
                    String game = date.get(26).get(i);
                    String gameTw = date.get(29).get(i);

                    // Only titles with Chinese support
                    if (!date.get(23).get(i).equals("")) {
                        // A row with any of the five name fields null is skipped in both modes,
                        // even for an empty query. In this branch a row must also have a non-empty
                        // column 23.
                        if (enTitle != null && twTitle != null && jpTitle != null && game != null && gameTw != null) {
                            // Matching is a case-insensitive substring test. Example: the query
                            // "MAR" becomes "mar" and matches "Super Mario". The empty query is
                            // contained in every string, so it keeps every row that passes the
                            // checks above.
                            if (enTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                    twTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                    jpTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                    game.toLowerCase().contains(newText.toLowerCase()) ||
                                    gameTw.toLowerCase().contains(newText.toLowerCase())) {

                                // Every one of the 43 columns gets row i's value, so the scratch
                                // lists stay equal in length and row-aligned.
                                id_t.add(date.get(0).get(i));
                                enTitle_t.add(date.get(1).get(i));
                                twTitle_t.add(date.get(2).get(i));
                                jpTitle_t.add(date.get(3).get(i));
                                imgUrl_t.add(date.get(4).get(i));
                                minUSDPrice_t.add(date.get(5).get(i));
                                minTWPrice_t.add(date.get(6).get(i));
                                minPriceCountryCode_t.add(date.get(7).get(i));
                                isDiscount_t.add(date.get(8).get(i));
                                discountUntil_t.add(date.get(9).get(i));
                                countryCode_t.add(date.get(10).get(i));
                                originUSDPrice_t.add(date.get(11).get(i));
                                originTWDPrice_t.add(date.get(12).get(i));
                                discountUSDPrice_t.add(date.get(13).get(i));
                                discountTWDPrice_t.add(date.get(14).get(i));
                                _typename_info_t_t.add(date.get(15).get(i));
                                isVotingName_t.add(date.get(16).get(i));
                                nameSuggestNum_t.add(date.get(17).get(i));
                                votersNum_t.add(date.get(18).get(i));
                                isHistoryLowest_t.add(date.get(19).get(i));
                                isAllChinese_t.add(date.get(20).get(i));
                                rateScore_t.add(date.get(21).get(i));
                                rateNum_t.add(date.get(22).get(i));
                                chineseSupport_t.add(date.get(23).get(i));
                                _typename_t.add(date.get(24).get(i));
                                dealPrice_t.add(date.get(25).get(i));
                                game_t.add(date.get(26).get(i));
                                game_type_t.add(date.get(27).get(i));
                                game_dev_t.add(date.get(28).get(i));
                                game_tw_t.add(date.get(29).get(i));
                                game_en_t.add(date.get(30).get(i));
                                game_d1_t.add(date.get(31).get(i));
                                game_d2_t.add(date.get(32).get(i));
                                game_cover_t.add(date.get(33).get(i));
                                home_release_date_t.add(date.get(34).get(i));
                                home_front_box_art_t.add(date.get(35).get(i));
                                title_jp_t.add(date.get(36).get(i));
                                iurl_t.add(date.get(37).get(i));
                                // Index 38 goes to video_link_t and 39 to us_release_date_t.
                                // date_T also adds video_link_t before us_release_date_t, which
                                // keeps the indexes aligned with date; change both places
                                // together.
                                video_link_t.add(date.get(38).get(i));
                                us_release_date_t.add(date.get(39).get(i));
                                us_images_t.add(date.get(40).get(i));
                                us_url_t.add(date.get(41).get(i));
                                playerNumberDetail_t.add(date.get(42).get(i));
                            }
                        }
                    }
                }
            } else {
                // Same match and copy as the Chinese-only branch, but without the column 23
                // filter, so any row with non-null names can match.
                for (int i = 0; i < date.get(0).size(); i++) {
                    String enTitle = date.get(1).get(i);
                    String twTitle = date.get(2).get(i);
                    String jpTitle = date.get(3).get(i);
                    String game = date.get(26).get(i);
                    String gameTw = date.get(29).get(i);


                    if (enTitle != null && twTitle != null && jpTitle != null && game != null && gameTw != null) {
                        if (enTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                twTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                jpTitle.toLowerCase().contains(newText.toLowerCase()) ||
                                game.toLowerCase().contains(newText.toLowerCase()) ||
                                gameTw.toLowerCase().contains(newText.toLowerCase())) {

                            id_t.add(date.get(0).get(i));
                            enTitle_t.add(date.get(1).get(i));
                            twTitle_t.add(date.get(2).get(i));
                            jpTitle_t.add(date.get(3).get(i));
                            imgUrl_t.add(date.get(4).get(i));
                            minUSDPrice_t.add(date.get(5).get(i));
                            minTWPrice_t.add(date.get(6).get(i));
                            minPriceCountryCode_t.add(date.get(7).get(i));
                            isDiscount_t.add(date.get(8).get(i));
                            discountUntil_t.add(date.get(9).get(i));
                            countryCode_t.add(date.get(10).get(i));
                            originUSDPrice_t.add(date.get(11).get(i));
                            originTWDPrice_t.add(date.get(12).get(i));
                            discountUSDPrice_t.add(date.get(13).get(i));
                            discountTWDPrice_t.add(date.get(14).get(i));
                            _typename_info_t_t.add(date.get(15).get(i));
                            isVotingName_t.add(date.get(16).get(i));
                            nameSuggestNum_t.add(date.get(17).get(i));
                            votersNum_t.add(date.get(18).get(i));
                            isHistoryLowest_t.add(date.get(19).get(i));
                            isAllChinese_t.add(date.get(20).get(i));
                            rateScore_t.add(date.get(21).get(i));
                            rateNum_t.add(date.get(22).get(i));
                            chineseSupport_t.add(date.get(23).get(i));
                            _typename_t.add(date.get(24).get(i));
                            dealPrice_t.add(date.get(25).get(i));
                            game_t.add(date.get(26).get(i));
                            game_type_t.add(date.get(27).get(i));
                            game_dev_t.add(date.get(28).get(i));
                            game_tw_t.add(date.get(29).get(i));
                            game_en_t.add(date.get(30).get(i));
                            game_d1_t.add(date.get(31).get(i));
                            game_d2_t.add(date.get(32).get(i));
                            game_cover_t.add(date.get(33).get(i));
                            home_release_date_t.add(date.get(34).get(i));
                            home_front_box_art_t.add(date.get(35).get(i));
                            title_jp_t.add(date.get(36).get(i));
                            iurl_t.add(date.get(37).get(i));
                            video_link_t.add(date.get(38).get(i));
                            us_release_date_t.add(date.get(39).get(i));
                            us_images_t.add(date.get(40).get(i));
                            us_url_t.add(date.get(41).get(i));
                            playerNumberDetail_t.add(date.get(42).get(i));
                        }
                    }


                }
            }


            // date_T is cleared and rebuilt from the same 43 lists each time, in index order 0 to
            // 42. Its column numbers therefore match date, which the adapter and the row-click
            // code read by index.
            date_T.clear();
            date_T.add(id_t);
            date_T.add(enTitle_t);
            date_T.add(twTitle_t);
            date_T.add(jpTitle_t);
            date_T.add(imgUrl_t);
            date_T.add(minUSDPrice_t);
            date_T.add(minTWPrice_t);
            date_T.add(minPriceCountryCode_t);
            date_T.add(isDiscount_t);
            date_T.add(discountUntil_t);
            date_T.add(countryCode_t);
            date_T.add(originUSDPrice_t);
            date_T.add(originTWDPrice_t);
            date_T.add(discountUSDPrice_t);
            date_T.add(discountTWDPrice_t);
            date_T.add(_typename_info_t_t);
            date_T.add(isVotingName_t);
            date_T.add(nameSuggestNum_t);
            date_T.add(votersNum_t);
            date_T.add(isHistoryLowest_t);
            date_T.add(isAllChinese_t);
            date_T.add(rateScore_t);
            date_T.add(rateNum_t);
            date_T.add(chineseSupport_t);
            date_T.add(_typename_t);
            date_T.add(dealPrice_t);
            date_T.add(game_t);
            date_T.add(game_type_t);
            date_T.add(game_dev_t);
            date_T.add(game_tw_t);
            date_T.add(game_en_t);
            date_T.add(game_d1_t);
            date_T.add(game_d2_t);
            date_T.add(game_cover_t);
            date_T.add(home_release_date_t);
            date_T.add(home_front_box_art_t);
            date_T.add(title_jp_t);
            date_T.add(iurl_t);
            date_T.add(video_link_t);
            date_T.add(us_release_date_t);
            date_T.add(us_images_t);
            date_T.add(us_url_t);
            date_T.add(playerNumberDetail_t);

            // With the default mode, an empty query and no null names, date_T holds the same rows
            // as date, in the same order.
            adapter.mChangeDate(date_T);
            // The redraw is posted to the UI thread through the host activity, so this step needs
            // the fragment to be attached.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Empties all 43 scratch lists in place. SearchData calls it before refilling them; without
     * it, results would pile up across queries.
     */
    public void mClean() {
        id_t.clear();
        enTitle_t.clear();
        twTitle_t.clear();
        jpTitle_t.clear();
        imgUrl_t.clear();
        minUSDPrice_t.clear();
        minTWPrice_t.clear();
        minPriceCountryCode_t.clear();
        isDiscount_t.clear();
        discountUntil_t.clear();
        countryCode_t.clear();
        originUSDPrice_t.clear();
        originTWDPrice_t.clear();
        discountUSDPrice_t.clear();
        discountTWDPrice_t.clear();
        _typename_info_t_t.clear();
        isVotingName_t.clear();
        nameSuggestNum_t.clear();
        votersNum_t.clear();
        isHistoryLowest_t.clear();
        isAllChinese_t.clear();
        rateScore_t.clear();
        rateNum_t.clear();
        chineseSupport_t.clear();
        _typename_t.clear();
        dealPrice_t.clear();
        game_t.clear();
        game_type_t.clear();
        game_dev_t.clear();
        game_tw_t.clear();
        game_en_t.clear();
        game_d1_t.clear();
        game_d2_t.clear();
        game_cover_t.clear();
        home_release_date_t.clear();
        home_front_box_art_t.clear();
        title_jp_t.clear();
        iurl_t.clear();
        video_link_t.clear();
        us_release_date_t.clear();
        us_images_t.clear();
        us_url_t.clear();
        playerNumberDetail_t.clear();
    }


}
