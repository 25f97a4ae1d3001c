/*
 * Lists the DLC items of the game whose id CustomApplication holds, and reports a tapped item to
 * the host activity. lazyLoad creates a progress HUD and calls CheckData. CheckData may start
 * NewGetData_DLC, then polls once a second on a Handler until the application exposes the DLC
 * JSON. diff_Data turns that JSON into parallel string columns, which replace the contents of
 * date, the list given to DlcAdapter. A click picks a display title from those columns, stores it
 * in CustomApplication and hands the item id and saved row to the Baseface listener set in
 * onAttach.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.NewGetData_DLC;
import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.Interface.Baseface;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.DlcAdapter;
import com.zennerel.nsshop.view.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabView_6 extends BaseFragment{
    String TAG="TabView_6";
    ListView mListView;
    DlcAdapter mDlcAdapter;
    private View mRootView;
    /**
     * Column list given to the adapter; the poll clears and refills it but never reassigns it, so
     * it stays the object passed to DlcAdapter.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    ProgressHUD mHud;
    /**
     * Per-field columns filled by diff_Data, one entry per DLC in JSON order, so index i in each
     * column refers to the same item.
     */
    ArrayList<String> id = new ArrayList<>();
    ArrayList<String> enTitle = new ArrayList<>();
    ArrayList<String> twTitle = new ArrayList<>();
    ArrayList<String> jpTitle = new ArrayList<>();
    ArrayList<String> hkTitle = new ArrayList<>();
    ArrayList<String> imgUrl = new ArrayList<>();
    ArrayList<String> minUSDPrice = new ArrayList<>();
    ArrayList<String> minTWPrice = new ArrayList<>();
    ArrayList<String> minPriceCountryCode = new ArrayList<>();
    ArrayList<String> minCUPrice = new ArrayList<>();
    ArrayList<ArrayList<String>> listOfMixedTypes = new ArrayList<ArrayList<String>>();
    /*
            listOfMixedTypes  接收所有的資料
            date 顯示的資料
    */
    Handler mHandlerFace;
    /**
     * Count of poll ticks handled so far; it decides when the poll gives up.
     */
    int num=0;
    Baseface listener ;
    public ArrayList<ArrayList<String>> getData(){
        Log.i(TAG,"date :"+date.size());
        return date;
    }
    public TabView_6(){

    }



    //重寫MY Fragment基本生命週期。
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The poll goes with the fragment, so it never runs without an activity.
        if (mHandlerFace != null) {
            mHandlerFace.removeMessages(0);
        }
        super.onDestroy();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
        // The host must implement Baseface, or this cast throws ClassCastException.
        listener = (Baseface) context;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");

        if( mRootView != null )
        {
            Log.i(TAG,"onCreateView 出現過摟");
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.tabeview_6, container, false);
        mListView=(ListView)mRootView.findViewById(R.id.list);
        //只建立一次 adapter,重用既有的實例
        if(mDlcAdapter==null) {

            // Built over date, which may still be empty here; rows appear once the poll refills
            // date and calls notifyDataSetChanged.
            mDlcAdapter = new DlcAdapter(getActivity(),date);
        }

        mListView.setAdapter(mDlcAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The title is taken from column 2, then 1, 3 and 4, using the first value that is
                // non-empty and not the literal text "null". For example, a row with an empty
                // column 2 and a set column 1 stores the column 1 title. If all four fail, the
                // title stored earlier is left unchanged.
                Log.i(TAG,"位置:"+position);
//                DLC標題
                if(mDlcAdapter.getData().get(2).get(position).length()>0&&!mDlcAdapter.getData().get(2).get(position).equals("null"))
                {
                    CustomApplication.getInstance().setGame_title_tw(mDlcAdapter.getData().get(2).get(position));//台湾话繁體
                }
                else if(mDlcAdapter.getData().get(1).get(position).length()>0&&!mDlcAdapter.getData().get(1).get(position).equals("null")) {
                    CustomApplication.getInstance().setGame_title_tw(mDlcAdapter.getData().get(1).get(position));//英文
                }
                else if(mDlcAdapter.getData().get(3).get(position).length()>0&&!mDlcAdapter.getData().get(3).get(position).equals("null")) {
                    CustomApplication.getInstance().setGame_title_tw(mDlcAdapter.getData().get(3).get(position));//日文
                }
                else if(mDlcAdapter.getData().get(4).get(position).length()>0&&!mDlcAdapter.getData().get(4).get(position).equals("null")) {
                    CustomApplication.getInstance().setGame_title_tw(mDlcAdapter.getData().get(4).get(position));//香港
                }
                Log.v(TAG,"取得:"+CustomApplication.getInstance().getGame_title_tw());
                // Column 0 holds the item id; saveArrayList gets the whole column data and the
                // position, and its result goes to the listener together with that id.
                listener.onClick(mDlcAdapter.getData().get(0).get(position),CustomApplication.getInstance().saveArrayList(mDlcAdapter.getData(),position));
            }
        });

        return mRootView;
    }

    @Override
    protected void initView(View root) {
        Log.e(TAG, "initView");
    }

    @Override
    protected void initListener() {
        Log.e(TAG, "initListener");

    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        mHud=new ProgressHUD(getActivity(), R.style.ProgressHUD);
        CheckData();
    }

    public void CheckData(){
        // 讀取新的資料
        if(CustomApplication.getInstance().getDate_dlc_new().size()<5) {
            // A download is started only when the cached DLC list has fewer than five entries;
            // otherwise no request is made and the poll relies on JSON the application already
            // holds.
            new NewGetData_DLC(getActivity(),mHud).execute("https://nsshop-data.example/data/gballgame_dlc_new.txt","TabView_6");
        }
        //接受資料
        mHandlerFace = new Handler() {
            // The Handler is made without a looper argument, so its messages run on the looper of
            // the thread that called CheckData.
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0://接受主線程的訊息

                        Log.i(TAG,"檢查資料:"+CustomApplication.getInstance().getDate_dlc_new_json());
                        // Once the JSON is present, the poll stops, the columns are rebuilt and
                        // the HUD is dismissed. While it is absent, each tick reschedules itself
                        // one second later until num exceeds 50. With num starting at 0, the tick
                        // at num 51 gives up with a toast, about 51 seconds after the first check.
                        if(CustomApplication.getInstance().getDate_dlc_new_json()!=null)
                        {
                            mHandlerFace.removeMessages(0);

                            date.clear();
                            date.addAll(diff_Data());
                            mDlcAdapter.notifyDataSetChanged();
                            mHud.cancel();
                        }
                        else
                        if(num>50)
                        {
                            mHandlerFace.removeMessages(0);
                            mHud.cancel();
                            Toast.makeText(getActivity(), "Try again..", Toast.LENGTH_LONG).show();
                        }
                        else {
                            mHandlerFace.sendEmptyMessageDelayed(0,1*1000);
                        }

                        num++;
                        break;
                }
            }
        };
        mHandlerFace.sendEmptyMessage(0);
    }
    /**
     * Builds ten parallel columns in this order: id, the en, tw, jp and hk titles, image URL, USD
     * price, TW price, CU price, and the country values from ChangeLoc.
     */
    public ArrayList<ArrayList<String>> diff_Data(){
        try {
            JSONObject mJS=CustomApplication.getInstance().getDate_dlc_new_json();
            // A game id absent from games skips the loop, so the ten columns are still added but
            // empty. A JSONException, such as from a missing field, skips the column adds below,
            // so the method returns listOfMixedTypes as it was before.
            if(mJS.getJSONObject("games").has(CustomApplication.getInstance().getmGame_name_id()))
            {
                JSONArray mJSJSONArray=mJS.getJSONObject("games").getJSONArray(CustomApplication.getInstance().getmGame_name_id());
                int size_json=mJSJSONArray.length();
                Log.i(TAG,"抓到總數 -- "+size_json);
                for(int i=0;i<size_json;i++)
                {
                    JSONObject mJS_2=mJSJSONArray.getJSONObject(i);
                    id.add(mJS_2.getString("id"));
                    enTitle.add(mJS_2.getString("enTitle"));
                    twTitle.add(mJS_2.getString("twTitle"));
                    jpTitle.add(mJS_2.getString("jpTitle"));
                    hkTitle.add(mJS_2.getString("hkTitle"));
                    imgUrl.add(mJS_2.getString("imgUrl"));
                    // A missing or null USD price writes "0" to both price columns, which keeps
                    // every column the same length. A present price such as 4.99 becomes "4.99",
                    // and minTWPrice is then read as an int, so it must be present too.
                    if(mJS_2.has("minUSDPrice")&&!mJS_2.isNull("minUSDPrice"))
                    {
                        minUSDPrice.add(String.valueOf(mJS_2.getDouble("minUSDPrice")));
                        minTWPrice.add(String.valueOf(mJS_2.getInt("minTWPrice")));
                    }
                    else
                    {
                        minUSDPrice.add("0");
                        minTWPrice.add("0");
                    }
                    minCUPrice.add(mJS_2.getString("minCUPrice"));
                    minPriceCountryCode.add(mJS_2.getString("minPriceCountryCode"));
                }
            }
            listOfMixedTypes.add(id);
            listOfMixedTypes.add(enTitle);
            listOfMixedTypes.add(twTitle);
            listOfMixedTypes.add(jpTitle);
            listOfMixedTypes.add(hkTitle);
            listOfMixedTypes.add(imgUrl);
            listOfMixedTypes.add(minUSDPrice);
            listOfMixedTypes.add(minTWPrice);
            listOfMixedTypes.add(minCUPrice);
            // Country codes pass through ChangeLoc, so column 9 holds mapped values wherever a
            // mapping exists.
            listOfMixedTypes.add(ChangeLoc(minPriceCountryCode));
            Log.e(TAG,"寫入總數:"+listOfMixedTypes.get(0).size()+"筆");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  listOfMixedTypes;
    }
    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
    }
    /**
     * Maps each code through the application's HashMap and keeps a code unchanged when it is not a
     * key; the result has the same length and order as the input.
     */
    public ArrayList<String> ChangeLoc (ArrayList<String> _loc) {
        ArrayList<String> mLoc = new ArrayList<>();
        for (int i = 0; i < _loc.size(); i++) {
            if (CustomApplication.getInstance().getHashMap().containsKey(_loc.get(i))) {
                mLoc.add(CustomApplication.getInstance().getHashMap().get(_loc.get(i)));
            } else {
                mLoc.add(_loc.get(i));
            }
        }
        return mLoc;
    }
}
