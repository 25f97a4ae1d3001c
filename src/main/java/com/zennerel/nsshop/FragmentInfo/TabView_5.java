/*
 * Shows a string array in a ListView through NewImageAdapter inside a BaseFragment. The array
 * comes in through the constructor, is stored in the fragment arguments and read back in onCreate.
 * createView inflates the tabeview_5 layout once and binds the adapter to its list. The other
 * lifecycle and BaseFragment hooks only call super or log.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.NewImageAdapter;

public class TabView_5 extends BaseFragment{
    String TAG="TabView_5";
    ListView mListView;
    NewImageAdapter mImageAdapter;
    private View mRootView;
    String[] data;
    public TabView_5(){

    }
    /**
     * data goes to the adapter on the first createView only. It is kept in the arguments too, so a
     * fragment the system re-creates with the no-argument constructor gets it back in onCreate.
     */
    public TabView_5(String[] mdata){
        this.data =mdata;
        Bundle args = new Bundle();
        args.putStringArray("data", mdata);
        setArguments(args);
    }

    //重寫MY Fragment基本生命週期。
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overwrites whatever the constructor put in the field, so from here on data is the
        // array held in the Bundle.
        data = getArguments().getStringArray("data");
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
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");

        // The root view is kept across view re-creation, so a second createView returns the same
        // inflated layout, with its list and adapter already attached, instead of inflating again.
        if( mRootView != null )
        {
            Log.i(TAG,"onCreateView 出現過摟");
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.tabeview_5, container, false);
        mListView=(ListView)mRootView.findViewById(R.id.list);
        //只建立一次 adapter,重用既有的實例
        if(mImageAdapter==null) {

            // The adapter gets data as it stands at this first build, and later reassignments of
            // the data field are not passed to it.
            mImageAdapter = new NewImageAdapter(getActivity(),data);
        }

        mListView.setAdapter(mImageAdapter);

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
    }
    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
    }
}
