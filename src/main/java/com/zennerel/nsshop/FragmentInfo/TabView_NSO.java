/*
 * Shows a nested string list in a ListView through ImageAdapter_NSO and lets a switch change which
 * data the adapter presents. createView inflates the tabeview_1 layout once, wires the switch to
 * this fragment and binds the adapter. onCheckedChanged then calls ChangeData with the switch
 * state and redraws the list. The other lifecycle and BaseFragment hooks only call super or log.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.ImageAdapter_NSO;

import java.util.ArrayList;

/**
 * NSO tab whose switch flips the adapter between two data sets. createView builds adapter over
 * mData_all, as TabView_1 does.
 */
public class TabView_NSO extends BaseFragment implements CompoundButton.OnCheckedChangeListener
{
    String TAG="TabView_1";
    ArrayList<ArrayList<String>> mData_all = new ArrayList<ArrayList<String>>();
    ImageAdapter_NSO adapter;
    ListView mListview ;
    Handler mHandler;
    private View mRootView;
    Switch mSwitch;

    public TabView_NSO(){}

    public TabView_NSO(ArrayList<ArrayList<String>> mData){
        // The caller's list object is kept by reference, so the adapter is built over whatever
        // that list holds at the first createView.
        mData_all=mData;
    }
    public Handler getHandler(){
        return mHandler;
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
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");


    }
    public void getData (ArrayList<ArrayList<String>> mData){
        if(adapter==null)
        {
            Log.i(TAG, TAG+"生成---2");
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");

        // Every later createView returns this first root view, so the switch listener, adapter and
        // choice mode are set up only once.
        if( mRootView != null )
        {
            Log.i(TAG,"onCreateView 出現過摟");
            return mRootView;
        }

        mRootView = inflater.inflate(R.layout.tabeview_1, container, false);
        mListview=(ListView)mRootView.findViewById(R.id.list_4);
        mSwitch=(Switch)mRootView.findViewById(R.id._switch);
        mSwitch.setOnCheckedChangeListener(this);
        if(adapter==null) {
            Log.i(TAG, TAG+"生成---1");
            adapter = new ImageAdapter_NSO(getActivity(), mData_all);
        }
        mListview.setAdapter(adapter);


        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.i(TAG,"位置:"+position);
            }

        });
        // Single choice mode lets the list keep at most one checked row at a time.
        mListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //只處理使用者手動切換
        if(buttonView.isPressed())
        {

        }
        else
        {
            // isPressed is true only while the user is touching the switch, so a change made from
            // code through setChecked returns here and leaves the data alone.
            return;
        }
        //按钮改变的时候调用
        if(isChecked)
        {
            // ChangeData gets the new switch state, true or false, and notifyDataSetChanged then
            // redraws the list with the data the adapter now presents.
            adapter.ChangeData(true);
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.ChangeData(false);
            adapter.notifyDataSetChanged();
        }
    }
}
