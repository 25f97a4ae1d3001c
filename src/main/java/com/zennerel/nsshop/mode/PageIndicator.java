package com.zennerel.nsshop.mode;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Because this interface extends OnPageChangeListener, the indicator itself receives the
     * pager's page change events.
     */
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Call this after the pager's page count changes so the indicator can reflect the new total.
     */
    void notifyDataSetChanged();

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (e.g., default start page).
     * </p>
     *
     * @param item The new current page
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The new page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
