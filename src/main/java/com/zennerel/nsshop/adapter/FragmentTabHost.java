package com.zennerel.nsshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentManager;

/**
 * TabHost whose tabs only drive the ViewPager. The pager's adapter holds the fragments, so a tab
 * gets an empty content view and no fragment transaction is made here. The layout must hold a
 * TabWidget with @android:id/tabs and a FrameLayout with @android:id/tabcontent.
 */
public class FragmentTabHost extends TabHost {

    String TAG = "FragmentTabHost";
    private Context mContext;

    public FragmentTabHost(Context context) {
        super(context);
        mContext = context;
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The manager and container id are not used: the ViewPager with that id shows the pages.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
    }

    /**
     * Adds the tab with an empty content view. The class and arguments are not used here; the
     * pager's adapter builds the page for the same position.
     */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        addTab(tabSpec);
    }

    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
