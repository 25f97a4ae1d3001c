package com.zennerel.nsshop.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;

import java.util.ArrayList;

/**
 * Base of the pages. onCreateView takes the page's view from createView and runs initView and
 * initListener the first time. The pager keeps every page alive, so loading follows what the user
 * sees: lazyLoad the first time the page is shown, refreshLoad each later time it is shown again.
 * Pages outside a pager (their visible hint stays true) load when first resumed.
 */
public abstract class BaseFragment extends Fragment {

    private String TAG_BASE = "BaseFragment";

    /**
     * The page's Facebook banner; the pages create it in createView and destroy it in onDestroy.
     */
    protected AdView adView;

    private boolean isInitView = false;
    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView(inflater, container, savedInstanceState);
        if (!isInitView && root != null) {
            isInitView = true;
            initView(root);
            initListener();
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * Called by the pager adapter: false when the page is put in the pager or left, true when it
     * becomes the current page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewCreated) {
            if (!isLoaded) {
                isLoaded = true;
                lazyLoad();
            } else {
                refreshLoad();
            }
        }
    }

    /**
     * The first page of a pager is made current before its view exists; it (and a page outside a
     * pager) loads here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isLoaded && isViewCreated && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Runs once, right after the first createView.
     */
    protected void initView(View root) {
    }

    /**
     * Runs once, after initView.
     */
    protected void initListener() {
    }

    /**
     * The first time the page is shown.
     */
    protected void lazyLoad() {
    }

    /**
     * Each later time the page is shown.
     */
    protected void refreshLoad() {
    }

    /**
     * Puts the Facebook banner into the page's banner_container, unless the page already has its
     * banner.
     */
    protected void loadNativeAd() {
        if (adView != null) {
            return;
        }
        View root = getView();
        if (root == null || getActivity() == null) {
            Log.i(TAG_BASE, "loadNativeAd: 還沒有畫面");
            return;
        }
        View container = root.findViewById(R.id.banner_container);
        if (!(container instanceof ViewGroup)) {
            return;
        }
        adView = new AdView(getActivity(), CustomApplication.getInstance().getFacebook_token(), AdSize.BANNER_HEIGHT_50);
        ((ViewGroup) container).addView(adView);
        adView.loadAd();
    }

    /**
     * One row of a column-major table: element i is mData.get(i).get(pos).
     */
    public ArrayList<String> saveArrayList(ArrayList<ArrayList<String>> mData, int pos) {
        ArrayList<String> tmp = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            tmp.add(mData.get(i).get(pos));
        }
        return tmp;
    }
}
