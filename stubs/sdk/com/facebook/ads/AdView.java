// Stand-in for Facebook Audience Network's AdView: shows a plain placeholder; no ads are served here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final int mHeightPx;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mHeightPx = Math.round(adSize.getHeight() * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the placeholder in place of a banner; nothing is requested. */
    public void loadAd() {
        if (getChildCount() == 0) {
            TextView placeholder = new TextView(getContext());
            placeholder.setText("廣告");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, mHeightPx));
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
