/*
 * Fetches a JSON update descriptor over HTTP on a background thread and hands its version and
 * notes to MainActivity.CheckVersion. onPreExecute shows a progress dialog and onPostExecute
 * closes it, both on the UI thread; doInBackground fills the data fields in between. Several
 * further keys go to the CustomApplication singleton instead of fields. Any failure leaves the
 * remaining fields at their defaults.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate  extends AsyncTask<String, Void, Void> {
    /* Debug */
    String TAG = "CheckUpdate";

    /* UI */
    ProgressHUD mHud;
    MainActivity context;

    /* Data */
    String URL;
    /**
     * Defaults passed on when the fetch fails. version must stay a decimal integer string because
     * onPostExecute parses it with Integer.valueOf, so a failed check reports version 1.
     */
    String version = "1";
    String info = "改版:";
    String info_2 = "";
    String updata_time = "";
    String blog_url = "";


    public CheckUpdate(MainActivity mContext, String mURL) {
        context = mContext;
        URL = mURL;
        mHud = new ProgressHUD(mContext, R.style.ProgressHUD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage("檢查更新中..");
        mHud.show();
        mHud.startUse();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        mHud.cancel();
        context.CheckVersion(Integer.valueOf(version), info, info_2, updata_time, blog_url);

    }

    @Override
    protected Void doInBackground(String... arg0) {
        // The varargs given to execute are ignored; the address comes from the constructor.
        Log.i(TAG, "download -- data");

        try {
            java.net.URL url = new URL(URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            // Any status other than 200 skips parsing entirely, so every field keeps its default.
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                String line = "";
                String allText = "";
                // readLine strips line terminators, so lines are joined directly; JSON accepts
                // that between tokens.
                while((line = reader.readLine()) != null) {
                    allText += line;
                }
                // The response carries a token, so only its size is logged
                Log.i(TAG, "result length:" + allText.length());
                JSONObject json = new JSONObject(allText);

                // Keys are read in order with getString, which throws if a key is missing. Fields
                // assigned before the missing key keep their new values, while later ones and the
                // singleton settings stay unchanged.
                version = json.getString("version");
                info = json.getString("info");
                info_2 = json.getString("info_2");
                updata_time = json.getString("updata_time");
                blog_url = json.getString("blog");


                CustomApplication.getInstance().setmPushTime(json.getString("push_time"));
                CustomApplication.getInstance().setVer_2(json.getString("ver_2"));
                CustomApplication.getInstance().setHito_ti(json.getString("hito_ti"));
                CustomApplication.getInstance().setToken_gb(json.getString("token"));
                CustomApplication.getInstance().setBanner_001(json.getString("banner_01"));

                reader.close();
            }
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
