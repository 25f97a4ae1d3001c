package com.zennerel.nsshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First-run guide, opened by MainActivity on top of itself until "opened" is "yes". The start
 * button stores that and closes the guide.
 */
public class GuideActivity extends AppCompatActivity {

    String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Log.i(TAG, "onCreate");

        Button mStart = (Button) findViewById(R.id.guide_start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApplication.getInstance().getmTinyDB().putString("opened", "yes");
                finish();
            }
        });
    }
}
