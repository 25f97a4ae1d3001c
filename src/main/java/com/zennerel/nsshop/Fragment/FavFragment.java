/*
 * Shows the user's saved favourites in a list, with a banner ad, a hint for an empty list and a
 * one-time message about merging older favourites. Favourites live in the app's TinyDB: the list
 * under "title_new" holds keys, and each key holds one row of strings, which reNewData loads into
 * date, the list the FavAdapter is built over. Each reload also rewrites the stored rows from the
 * application's all-data table and posts a push request through DBServer, and getDBresponse hands
 * a push list to the adapter. CheckOldData folds favourites kept by name under "title" into the
 * key-based store, downloading the all-data table first when it is not loaded.
 */
package com.zennerel.nsshop.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.DBServer;
import com.zennerel.nsshop.Data.NewGetData;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.FavAdapter;
import com.zennerel.nsshop.mode.PushData;
import com.zennerel.nsshop.view.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavFragment extends BaseFragment {
    String TAG = "FavFragment";
    private View mRootView;
    LinearLayout mLinearLayout;
    /*adView*/
    AdView mAdView;
    ListView mListview;
    SearchView mSearchView;
    /**
     * One row per favourite, in the order of the keys in title_new; the adapter is built over this
     * list object, and reloads clear and refill it in place.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    FavAdapter adapter;
    TextView def_txt;
    RelativeLayout mMeglay;
    /**
     * Keys of the favourites as last read from "title_new"; it is null until reNewData runs, and
     * upDataFromAllData and CheckOldData both read it, so reNewData must have run first.
     */
    ArrayList<String> _title;
    List<PushData> mPushList = new ArrayList<>();
    TextView mPushTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // adapter is only set by initView, so a start before the view is first set up does no
        // reload.
        if (adapter != null) {
            this.reNewData();
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroy() {

        // The ad goes with the fragment, since its view, banner included, is kept across view
        // re-creation.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    protected View createView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "createView");
        // The inflated root is cached in the field and later calls return it as is, so the views
        // and the ad are created only on the first call.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過\u645f");
            return this.mRootView;
        }
        mRootView = inflater.inflate(R.layout.framgent_fav, container, false);
        ((MainActivity) getActivity()).setupUI(mRootView);
        adView = new com.facebook.ads.AdView(getActivity(),
                CustomApplication.getInstance().getFacebook_token()
                , AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = (LinearLayout) mRootView.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        mLinearLayout = (LinearLayout) mRootView.findViewById(R.id.layout_3);
        mListview = (ListView) mRootView.findViewById(R.id.list_3);
        mSearchView = (SearchView) mRootView.findViewById(R.id.search_3);
        def_txt = (TextView) mRootView.findViewById(R.id.def_txt);
        mMeglay = (RelativeLayout) mRootView.findViewById(R.id.meglay);
        mPushTime = (TextView) mRootView.findViewById(R.id._pushtime);
        return this.mRootView;
    }

    @Override
    protected void initView(View root) {
        Log.e(TAG, "initView");
        // Rows are loaded into date before the adapter is bound, so the first display already has
        // them.
        this.reNewData();
        // The adapter outlives view re-creation: it is made once and re-bound to the list here.
        if (adapter == null) {
            Log.i(TAG, "FavAdapter 生成");
            adapter = new FavAdapter((MainActivity) getActivity(), date);
        }
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the detail screen with the clicked row's first cell and the whole row, both
            // taken from the adapter's data at that position.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "位置:" + position);
                ((MainActivity) getActivity()).GoinfoFramgent(adapter.getData().get(position).get(0), adapter.getData().get(position));
            }
        });

        adapter.notifyDataSetChanged();
        // megData becomes "yes" once CheckOldData has finished, so the merge message stays hidden
        // from then on.
        if (CustomApplication.getInstance().getmTinyDB().getString("megData").equals("yes")) {
            mMeglay.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        Log.e(TAG, "initListener");


    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        // Shows the last push time held by the application.
        mPushTime.setText(CustomApplication.getInstance().getmPushTime());
        // The page was built with the pager, before hearts tapped since then and before the push
        // token had arrived: reload the favourites and, through initVal, the sign-ups.
        this.reNewData();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
        this.reNewData();
        adapter.notifyDataSetChanged();

    }


    /**
     * 重新抽取資料
     */
    private void reNewData() {

        Log.i(TAG, "reNewData");
        // Clearing first keeps rows from piling up across reloads.
        this.date.clear();
        // An empty key list gives an empty _title, so upDataFromAllData then has nothing to
        // update.
        if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1) {
            _title = new ArrayList<String>();
        } else {
            _title = CustomApplication.getInstance().getmTinyDB().getListString("title_new");
            for (int i = 0; i < _title.size(); i++) {
                // Each key names its own stored string list, one favourite's row.
                this.date.add(CustomApplication.getInstance().getmTinyDB().getListString(_title.get(i)));
                Log.i(TAG, "我的最愛有" + date.size() + "資料");
            }
        }
        if (this.date.size() < 1) {
            // The hint is hidden with View.INVISIBLE, so it keeps its layout space.
            this.def_txt.setVisibility(View.VISIBLE);
        } else {
            this.def_txt.setVisibility(View.INVISIBLE);
        }
        // This runs after the rows are read, so refreshed values it writes to storage show up in
        // date only on the next reload.
        this.upDataFromAllData();
        // Each reload also sends a push request.
        this.initVal();

    }

    /**
     * 合併舊資料
     */
    public void CheckOldData() {

        Log.i(TAG, "CheckOldData");
        // Old favourites are found by name in the all list: load it first if no tab has yet.
        if (CustomApplication.getInstance().getDate_all().size() < 5 && CustomApplication.getInstance().getmTinyDB().getListString("title").size() > 0) {
            final ProgressHUD mHud = new ProgressHUD(getActivity(), R.style.ProgressHUD);
            new NewGetData(getActivity(), mHud) {
                @Override
                protected void onPostExecute(Void aVoid) {
                    mHud.cancel();
                    if (CustomApplication.getInstance().getDate_all().size() > 1)
                        CheckOldData();
                }
            }.execute(new String[]{"https://nsshop-data.example/data/all_price_gb.txt", "AllFramgent"});
            return;
        }
        if (CustomApplication.getInstance().getmTinyDB().getListString("title").size() > 0) {
            // Favourites are re-read from storage here, as in reNewData, so the merge checks
            // against the stored list.
            this.date.clear();
            ArrayList<String> oldTitles = CustomApplication.getInstance().getmTinyDB().getListString("title");
            _title.clear();

            if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1) {
                _title = new ArrayList<String>();
            } else {
                _title = CustomApplication.getInstance().getmTinyDB().getListString("title_new");
                for (int i = 0; i < _title.size(); i++) {
                    this.date.add(CustomApplication.getInstance().getmTinyDB().getListString(_title.get(i)));
                    Log.i(TAG, "我的最愛有" + date.size() + "資料");
                }
            }


            // For each old name, the name column (index 1 of the all-data table) is scanned for
            // equal entries, and a match at index j is added unless a favourite row already holds
            // that name at index 1. Example: old ["A"], names ["X","A"], keys ["k0","k1"]: j is 1,
            // and if no row has "A" at index 1, "k1" is appended to title_new and row 1 is stored
            // under "k1".
            for (int i = 0; i < oldTitles.size(); i++) {

                for (int j = 0; j < CustomApplication.getInstance().getDate_all().get(1).size(); j++) {

                    if (oldTitles.get(i).equals(CustomApplication.getInstance().getDate_all().get(1).get(j))) {
                        // Ends as "YES" on the first row whose name matches, and stays "NO" when
                        // no row does or date is empty.
                        String status = "NO";
                        if (this.date.size() > 0) {
                            for (int k = 0; k < this.date.size(); k++) {
                                if (this.date.get(k).get(1).equals(oldTitles.get(i))) {
                                    Log.i(TAG, "已經有一樣的資料了 date      :" + this.date.get(k).get(1));
                                    Log.i(TAG, "已經有一樣的資料了 title_old :" + oldTitles.get(i));
                                    status = "YES";
                                    break;
                                } else {
                                    status = "NO";
                                }
                            }
                        }
                        if (status.equals("NO")) {
                            _title.add(CustomApplication.getInstance().getDate_all().get(0).get(j));
                            // The key list is written back on each addition, along with the new
                            // row under its key, and the row is also appended to date for display.
                            CustomApplication.getInstance().getmTinyDB().putListString("title_new", _title);
                            CustomApplication.getInstance().getmTinyDB().putListString(CustomApplication.getInstance().getDate_all().get(0).get(j), saveArrayList(CustomApplication.getInstance().getDate_all(), j));
                            this.date.add(saveArrayList(CustomApplication.getInstance().getDate_all(), j));
                            Log.i(TAG, "合併舊資料:" + CustomApplication.getInstance().getDate_all().get(0).get(j));

                        }


                    }


                }
            }
            // Same hint rule as in reNewData.
            if (this.date.size() < 1) {
                this.def_txt.setVisibility(View.VISIBLE);
            } else {
                this.def_txt.setVisibility(View.INVISIBLE);
            }
            adapter.notifyDataSetChanged();
        } else {
            // With no old names stored, only a toast is shown, yet the message is still closed
            // below.
            Toast.makeText(getActivity(), "沒有舊資料", Toast.LENGTH_LONG).show();
        }
        /** 關閉訊息*/
        CustomApplication.getInstance().getmTinyDB().putString("megData", "yes");
        // Hiding the message here matches the megData flag just saved, which initView checks on
        // later views.
        mMeglay.setVisibility(View.GONE);


    }

    /**更新收藏裡的資料*/
    public void upDataFromAllData() {
/**更新資料**/
        if (_title.size() > 0) {
            // For each favourite key, every equal key in column 0 of the all-data table rewrites
            // that key's stored row from column index j; with repeated keys the last match is the
            // one kept. Nothing is written when the table is empty.
            for (int i = 0; i < _title.size(); i++) {
                if (CustomApplication.getInstance().getDate_all().size() > 0) {
                    for (int j = 0; j < CustomApplication.getInstance().getDate_all().get(0).size(); j++) {

                        if (_title.get(i).equals(CustomApplication.getInstance().getDate_all().get(0).get(j))) {
                            Log.i(TAG, "更新" + _title.get(i) + "資料");
                            CustomApplication.getInstance().getmTinyDB().putListString(_title.get(i),saveArrayList(CustomApplication.getInstance().getDate_all(),j));
                        }
                    }

                }

            }
        }
    }

    /**
     * 拿伺服器資料
     */
    public void getDBresponse(List<PushData> mPushL) {
        // The list is kept even without an adapter, but then it reaches neither the adapter nor
        // the application.
        this.mPushList = mPushL;
        if (adapter != null) {
            adapter.reflashDATA(mPushL);
            CustomApplication.getInstance().setmPushData(mPushList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts fuc=push, type=all and the application's push token as form pairs through DBServer,
     * started with the hosting MainActivity.
     */
    public void initVal() {
        List<NameValuePair> postdate = new ArrayList<NameValuePair>();
        postdate.add(new BasicNameValuePair("fuc", "push"));
        postdate.add(new BasicNameValuePair("type", "all"));
        postdate.add(new BasicNameValuePair("push_token", CustomApplication.getInstance().getmToken()));
        new DBServer((MainActivity) getActivity(), postdate).execute();
    }

}
