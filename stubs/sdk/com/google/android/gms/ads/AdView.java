// Stand-in for Google Mobile Ads' AdView: shows a plain placeholder; no ads are served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private TextView mPlaceholder;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder in place of a banner; the request is not sent anywhere. */
    public void loadAd(AdRequest adRequest) {
        if (mPlaceholder == null) {
            mPlaceholder = new TextView(getContext());
            mPlaceholder.setText("廣告");
            mPlaceholder.setGravity(Gravity.CENTER);
            mPlaceholder.setTextColor(Color.DKGRAY);
            mPlaceholder.setBackgroundColor(Color.LTGRAY);
            addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
