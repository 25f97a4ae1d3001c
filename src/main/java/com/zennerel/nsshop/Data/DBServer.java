/*
 * Posts a list of form parameters to a fixed PHP endpoint in the background and delivers the
 * response body to MainActivity.dbresponse. onPreExecute shows a progress dialog and
 * doInBackground performs the POST and stores the body in result. onPostExecute then closes the
 * dialog on the UI thread and forwards result. onCancelled only closes the dialog.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class DBServer extends AsyncTask<String, Void, Void> {
    /* Debug */
    String TAG = "DBServerN";

    /* UI */
    ProgressHUD mHud;
    MainActivity context;


    /**
     * Stays empty unless the server answers 200, so dbresponse receives an empty string after any
     * HTTP error or IOException.
     */
    String result="";
    String URL = "https://shop-data.example/app/db/database.php"; // php
    List<NameValuePair> mData;


    /* Function */

    public DBServer(MainActivity mContext, List<NameValuePair> mDATA) {
        context = mContext;
        mData = mDATA;
        mHud = new ProgressHUD(mContext, R.style.ProgressHUD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage("資料庫確認中..");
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
            // dbresponse declares JSONException; it is caught and printed here so it does not
            // propagate out of the UI-thread callback.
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
        // A task cancelled before it starts sends no request; onCancelled then runs instead of
        // onPostExecute.
        if (isCancelled()) {
            return null;
        }

        Log.i(TAG, "post -- DB");

        // POST request to php to update data
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(URL);

        try {
            // The pairs are URL-encoded as UTF-8 so non-ASCII values survive in the form body.
            post.setEntity(new UrlEncodedFormEntity(mData, "UTF-8"));
            HttpResponse response = httpClient.execute(post);
            int responseCode=response.getStatusLine().getStatusCode();
            Log.v(TAG, ""+response.getStatusLine().getStatusCode());

            switch(responseCode)
            {
                // Only a 200 reply body is read, decoded as UTF-8 when the response declares no
                // charset.
                case HttpStatus.SC_OK:
                    result = EntityUtils.toString(response.getEntity(),"UTF-8");
                    Log.i(TAG, "Result:" + result);
                    break;

                default:

                    if(mHud != null) {
                        mHud.cancel();
                        Log.i(TAG, "資料庫錯誤 - 檢查資料庫");
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
