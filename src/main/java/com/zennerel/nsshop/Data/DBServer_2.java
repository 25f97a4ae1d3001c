/*
 * Posts form parameters to the fixed PHP endpoint off the UI thread and hands the raw response
 * body to NewActivity.dbresponse, showing a loading dialog meanwhile. The fields match DBServer,
 * but here the body is read whatever the HTTP status is, and no cancellation check runs before the
 * request.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.NewActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DBServer_2 extends AsyncTask<String, Void, Void> {
    /* Debug */
    String TAG = "DBServerN";

    /* UI */
    ProgressHUD mHud;
    NewActivity context;


    /**
     * Holds the response body, or stays empty if the POST throws IOException; onPostExecute reads
     * it after doInBackground finishes.
     */
    String result="";
    String URL = "https://shop-data.example/app/db/database.php"; // php
    List<NameValuePair> mData;


    /* Function */

    public DBServer_2(NewActivity mContext, List<NameValuePair> mDATA) {
        context = mContext;
        mData = mDATA;
        mHud = new ProgressHUD(mContext, R.style.ProgressHUD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage("讀取中..");
        mHud.show();
        mHud.startUse();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);


        if(mHud != null) {
            mHud.cancel();
        }

        // update data
        try {
            // A JSONException from the activity's handler is caught and only printed, so it does
            // not propagate out of the UI-thread callback.
            context.dbresponse(this.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCancelled(Void result) {
        if(mHud != null) {
            mHud.cancel();
        }
        super.onCancelled(result);
    }

    @Override
    protected Void doInBackground(String... arg0) {
        Log.i(TAG, "post -- DB");

        // POST request to php to update data
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);

        try {
            post.setEntity(new UrlEncodedFormEntity(mData, "UTF-8"));
            HttpResponse response = httpClient.execute(post);
            // Error pages are read too, since no status code is checked, so dbresponse may receive
            // a body that is not JSON.
            result=EntityUtils.toString(response.getEntity(),"UTF-8");
            Log.i(TAG, "Result:" + result);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
