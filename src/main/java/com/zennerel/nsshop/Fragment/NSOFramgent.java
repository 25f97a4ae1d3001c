/*
 * Shows a banner ad and a clickable list of NSO entries taken from the application-wide store in
 * CustomApplication. createView inflates the layout once and reuses it. initView binds the adapter
 * to the local date list. lazyLoad starts a fetch when the store is empty, then polls the store on
 * the main thread. Once the store fills, its rows are copied into date and the adapter redraws; a
 * tap hands the row position to MainActivity.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.GetNSO;
import com.zennerel.nsshop.FragmentInfo.TabView_NSO;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.NSOAdapter;
import com.zennerel.nsshop.view.ProgressHUD;

import java.util.ArrayList;

public class NSOFramgent extends BaseFragment {

    ProgressHUD mHud;
    ListView mListview;
    NSOAdapter adapter;
    /**
     * Rows shown by the list. The adapter holds this same list, so the poll refills it in place
     * instead of replacing it.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    Handler mHandlerFace;
    FragmentTransaction fragmentTransaction;
    TabView_NSO _NSO;
    String TAG = "NSOFramgent";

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
        // Redraws rows from the current contents of date each time the fragment starts; before
        // initView there is no adapter yet.
        if (adapter!=null)
            adapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();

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


    private View mRootView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "createView");
        // Returning the cached view keeps the ad and list built once, so a second banner is never
        // added to the container.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.framgent_nso, container, false);
        ((MainActivity)getActivity()).setupUI(mRootView);

        adView = new AdView(getActivity(), CustomApplication.getInstance().getFacebook_token(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) mRootView.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        mListview = (ListView) mRootView.findViewById(R.id.list_1);

        return mRootView;
    }

    @Override
    protected void initView(View root) {
        Log.e(TAG, "initView");

        adapter = new NSOAdapter((MainActivity) getActivity(), date);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "位置:" + position);
                ((MainActivity) getActivity()).GoinfoFramgent_NSO(position);
            }
        });
    }


    @Override
    protected void initListener() {
        Log.e(TAG, "initListener");
    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
        // Created before CheckData because the poll handler cancels it once the data is there.
        mHud = new ProgressHUD(getActivity(), R.style.ProgressHUD);
        CheckData();
        _NSO = new TabView_NSO();
    }

    public void CheckData() {
        // A fetch is started only when the store is empty; otherwise the poll just waits on what
        // is already there.
        if (CustomApplication.getInstance().getDate_nso().size() < 1) {
            new GetNSO((MainActivity)getActivity(),"https://nsshop-data.example/data/nsogame.txt").execute();
        }
        // Polls every 600 ms until the NSO data has been loaded, then fills the list
        mHandlerFace = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    Log.i(TAG, "檢查資料:" + CustomApplication.getInstance().getDate_nso().size());
                    // Polling stops only once the store holds more than one entry. With zero or
                    // one entry, the message is re-sent 600 ms later.
                    if (CustomApplication.getInstance().getDate_nso().size() > 1) {
                        mHandlerFace.removeMessages(0);
                        // Clearing first keeps a repeated load from appending the same rows twice.
                        date.clear();
                        date.addAll(CustomApplication.getInstance().getDate_nso());
                        adapter.notifyDataSetChanged();
                        mHud.cancel();
                    } else {
                        mHandlerFace.sendEmptyMessageDelayed(0, 600);
                    }
                }
            }
        };
        // The first check is queued at once, on the looper of the thread that called CheckData.
        mHandlerFace.sendEmptyMessage(0);
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
    }

}
