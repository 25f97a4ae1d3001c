/*
 * Shows a list of text rows in a ListView through a TextAdapter. The first rows come from the
 * constructor, which also keeps them in the arguments, and onCreate reads them back. The adapter
 * is built only in createView. Both GetData_2 overloads then hand nested row lists to that
 * adapter, one of them with a language list as well, and ask the list to redraw. The inflated root
 * view is cached, so later createView calls return the same view and adapter.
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
import com.zennerel.nsshop.adapter.TextAdapter;

import java.util.ArrayList;

public class TabView_2 extends BaseFragment{
    String TAG = "TabView_2";
    ListView mListView;
    private View mRootView;
    ArrayList<String> data = new ArrayList<>();
    TextAdapter mTextAdapter;

    public TabView_2(){
    }

    /**
     * The rows are kept by reference, and in the arguments for a fragment the system re-creates,
     * and read only when createView builds the adapter.
     */
    public TabView_2(ArrayList<String> mdata){
        data =  mdata;
        Bundle args = new Bundle();
        args.putStringArrayList("data", mdata);
        setArguments(args);
    }

    /**
     * Must run only after createView, because mTextAdapter is created there and is null until
     * then; the rows and languages go to the adapter together before the redraw.
     */
    public void GetData_2(ArrayList<ArrayList<String>> _info_2, ArrayList<ArrayList<String>> _langs){
        mTextAdapter.GetData(_info_2, _langs);
        mTextAdapter.notifyDataSetChanged();
    }

    /**
     * Same precondition as the two-list form, for when no language list is passed.
     */
    public void GetData_2(ArrayList<ArrayList<String>> _info_2){
        mTextAdapter.GetData(_info_2);
        mTextAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads the rows from the arguments so a re-created fragment still shows them.
        data = getArguments().getStringArrayList("data");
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
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");
        // Returning the cached view keeps the adapter already attached, and anything GetData_2
        // gave it, across repeated view requests.
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.tabeview_2, container, false);
        mListView = (ListView)mRootView.findViewById(R.id.list);

        // The adapter is built from the constructor's rows only the first time; later views reuse
        // it.
        if(mTextAdapter == null){
            mTextAdapter = new TextAdapter(getActivity(), data);
        }
        mListView.setAdapter(mTextAdapter);
        return mRootView;
    }

}
