package com.zennerel.nsshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of MainActivity and InfoActivity. Opens the game detail once GetGameInfo has answered, and
 * calls GoDLC when a DLC is picked on a game's DLC tab (InfoActivity broadcasts
 * "custom-event-name" and goes back).
 */
public class CustomFragmentActivity extends AppCompatActivity {

    String TAG_BASE = "CustomFragmentActivity";

    /**
     * The list row of the game being opened, kept by MainActivity.GoinfoFramgent until GoToNext
     * hands it to InfoActivity as "data_info".
     */
    protected ArrayList<String> mDataInfo;

    private BroadcastReceiver mDlcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG_BASE, "custom-event-name:" + intent.getStringExtra("data_id"));
            GoDLC();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDlcReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDlcReceiver);
        super.onDestroy();
    }

    /**
     * Called by GetGameInfo with the API's answer. A game the API knows opens InfoActivity with
     * "data" (the answer) and "data_info" (the kept row); an empty or failed answer, or one without
     * the game, only shows a toast.
     */
    public void GoToNext(String result) {
        if (!hasGame(result) || mDataInfo == null) {
            Toast.makeText(this, "查無此遊戲資料，請稍後再試", Toast.LENGTH_LONG).show();
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setClass(this, InfoActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle mBundle = new Bundle();
        mBundle.putString("data", result);
        mBundle.putStringArrayList("data_info", mDataInfo);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private boolean hasGame(String result) {
        if (result == null || result.equals("")) {
            return false;
        }
        try {
            JSONObject mjson = new JSONObject(result);
            JSONObject mdata = mjson.optJSONObject("data");
            return mdata != null && mdata.optJSONObject("fetchGameDetail") != null
                    && mdata.getJSONObject("fetchGameDetail").optJSONObject("basic") != null;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Shows the DLC tab; nothing here, MainActivity overrides it.
     */
    public void GoDLC() {
    }
}
