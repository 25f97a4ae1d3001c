/*
 * Shows rows of strings, one inner list per row, in a ListView through an ImageAdapter, with a
 * switch that flips the adapter between two display modes. Rows come in through the constructor,
 * which also stores them in the arguments, or later through getData. The adapter is built only
 * once, by whichever of createView or getData runs first, and that call decides which list it
 * holds. The inflated root view is cached, so later createView calls return the same list, switch
 * and adapter instead of inflating again.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.ImageAdapter;

import java.util.ArrayList;

public class TabView_1 extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    String TAG = "TabView_1";
    ArrayList<ArrayList<String>> mData_all = new ArrayList<>();
    ListView mListview;
    /**
     * Shared by getData and createView, and only ever created while still null. Once it exists,
     * lists passed to getData are no longer taken in; only a redraw is requested.
     */
    ImageAdapter adapter;
    private View mRootView;
    Switch mSwitch;
    Handler mHandler;

    public Handler getHandler() {
        return mHandler;
    }

    public TabView_1(){
    }

    /**
     * The list is stored as passed, not copied, and kept in the arguments for a fragment the system
     * re-creates. It becomes the adapter's data only if createView builds the adapter before
     * getData does.
     */
    public TabView_1(ArrayList<ArrayList<String>> mData){
        mData_all = mData;
        Bundle args = new Bundle();
        args.putSerializable("data", mData);
        setArguments(args);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the rows back from the arguments so that a fragment the system re-creates through
        // the no-argument constructor still gets them.
        mData_all = (ArrayList<ArrayList<String>>) getArguments().getSerializable("data");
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

    /**
     * If the adapter already exists, mData is ignored and only notifyDataSetChanged runs, so new
     * rows must be written into the list the adapter already holds. If this runs before
     * createView, the adapter built here is the one createView later attaches.
     */
    public void getData(ArrayList<ArrayList<String>> mData){
        if(adapter==null){
            Log.i(TAG, TAG+"生成---2");
            adapter = new ImageAdapter(getActivity(), mData);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");
        // Reusing the root view keeps the existing list and switch listener, so nothing is set up
        // twice when the view is asked for again.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.tabeview_1, container, false);
        mListview = (ListView)mRootView.findViewById(R.id.list_4);
        mSwitch = (Switch) mRootView.findViewById(R.id._switch);
        mSwitch.setOnCheckedChangeListener(this);
        if(adapter == null){
            Log.i(TAG, TAG+"生成---1");
            adapter = new ImageAdapter(getActivity(), mData_all);
        }
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "位置:"+position);
            }
        });
        mListview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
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
        // Changes made from code, such as a state restore calling setChecked, leave the button
        // unpressed and are ignored; only a user's touch reaches the adapter.
        if (!buttonView.isPressed()) {
            return;
        }
        // The checked state goes to ChangeData and then the list is redrawn so the new mode shows.
        if (isChecked) {
            adapter.ChangeData(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.ChangeData(false);
            adapter.notifyDataSetChanged();
        }
    }
}
