/*
 * Downloads a single JSON object from a URL on a worker thread and, for the "TabView_6" status
 * tag, stores it on the CustomApplication singleton. doInBackground reads the body, parses it into
 * json_ob and then calls Download_ok, which decides whether to publish it. onPreExecute shows the
 * HUD, and nothing in this class cancels it.
 */
package com.zennerel.nsshop.Data;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class NewGetData_DLC extends AsyncTask<String, Void, Void> {

    String URL;
    String TAG = "NewGetData";

    ArrayList<ArrayList<String>> listOfMixedTypes = new ArrayList<ArrayList<String>>();

    ArrayList<String> id = new ArrayList<>();
    ArrayList<String> enTitle = new ArrayList<>();
    ArrayList<String> twTitle = new ArrayList<>();
    ArrayList<String> jpTitle = new ArrayList<>();
    ArrayList<String> hkTitle = new ArrayList<>();
    ArrayList<String> imgUrl = new ArrayList<>();

    ArrayList<String> minUSDPrice = new ArrayList<>();
    ArrayList<String> minTWPrice = new ArrayList<String>();
    ArrayList<String> minPriceCountryCode = new ArrayList<String>();
    ArrayList<String> minCUPrice = new ArrayList<String>();

    String mStatus = "NewGetData";
    ProgressHUD mHud;

    /**
     * Set only in doInBackground. The whole body is parsed as one JSON object, not as an array as
     * in NewGetData.
     */
    JSONObject json_ob;

    GifImageView mGifImageView;
    View mGifImageView_bg;
    TextView mGifText;
    Activity context;

    public NewGetData_DLC(Activity mContext , ProgressHUD _hub) {
        this.mHud = _hub;
        this.context = mContext;
    }

    public NewGetData_DLC(Activity mContext , ProgressHUD _hub , GifImageView _mGifImageView , View gifImageViewBg , TextView gifText) {
        this.mHud = _hub;
        this.context = mContext;
        this.mGifImageView = _mGifImageView;
        this.mGifImageView_bg = gifImageViewBg;
        this.mGifText = gifText;
    }

    /**
     * Runs on the UI thread before the download, and mHud must be non-null.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage(context.getResources().getString(R.string.update));
        mHud.show();
        mHud.startUse();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i(TAG, "onPostExecute");

    }

    /**
     * strings[0] is the URL and strings[1] is the status tag. Download_ok sits inside the try
     * block, so a bad URL or an IOException also skips publishing.
     */
    @Override
    protected Void doInBackground(String... strings) {

        if (strings.length > 0) {
            this.mStatus = strings[1];
            this.URL = strings[0];
            Log.i(TAG, "download -- " + mStatus);
        }

        try {
            URL url = new URL(URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                String line;
                String result = "";

                // readLine strips line breaks, so the body is joined into a single line; JSON does
                // not depend on them.
                while ((line = br.readLine()) != null) {

                    result += line;
                }

                // Malformed JSON throws before Download_ok, so nothing is stored. A non-200
                // response leaves json_ob unset, and Download_ok then keeps what was stored.
                json_ob = new JSONObject(result);

                br.close();
            }
            urlConnection.disconnect();
            Download_ok();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the worker thread. Only the "TabView_6" status publishes the object, once one was read.
     */
    public void Download_ok() {

        if (mStatus.equals("TabView_6") && json_ob != null)
            CustomApplication.getInstance().setDate_dlc_new_json(json_ob);

    }

    /**
     * Returns a new list with the input's size and order. Codes that have an entry in the
     * application's hash map become that entry's value, and any other code is kept as it is.
     */
    public ArrayList<String> ChangeLoc(ArrayList<String> _loc) {
        ArrayList<String> result = new ArrayList<String>();

        for (int i = 0 ; i < _loc.size() ; i ++) {
            if (CustomApplication.getInstance().getHashMap().containsKey(_loc.get(i))) {
                result.add(CustomApplication.getInstance().getHashMap().get(_loc.get(i)));
            }
            else {
                result.add(_loc.get(i));
            }
        }

        return result;
    }
}
