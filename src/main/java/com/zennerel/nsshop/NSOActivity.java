package com.zennerel.nsshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennerel.nsshop.FragmentInfo.TabView_NSO;

import java.util.ArrayList;

/**
 * One online plan's price per country. MainActivity.GoinfoFramgent_NSO opens it with the plan's
 * row in the extra "位置"; the table is GetNSO's price table of that row, shown by TabView_NSO,
 * whose switch changes the currency.
 */
public class NSOActivity extends AppCompatActivity {

    String TAG = "NSOActivity";
    int mPos;
    TextView mTitle;
    TabView_NSO mTabView_NSO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nso);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mPos = mBundle.getInt("位置", 0);
        }
        Log.i(TAG, "位置:" + mPos);

        // 方案名稱: type and days of the plan's row in the NSO list
        mTitle = (TextView) findViewById(R.id.nso_title);
        ArrayList<ArrayList<String>> nso = CustomApplication.getInstance().getDate_nso();
        if (nso.size() > 2 && mPos < nso.get(0).size()) {
            mTitle.setText(nso.get(1).get(mPos) + " " + nso.get(2).get(mPos) + "天");
        }

        findViewById(R.id.nso_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList<ArrayList<String>> detail = CustomApplication.getInstance().getDate_nso_detail(mPos);
        mTabView_NSO = new TabView_NSO(detail != null ? detail : new ArrayList<ArrayList<String>>());
        getSupportFragmentManager().beginTransaction().replace(R.id.nso_content, mTabView_NSO).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
