/*
 * Fetches one game's detail record from a web service on a worker thread and hands the raw
 * response text back to InfoActivity. The game ID, passed as the first execute argument, is
 * embedded in a JSON request body and posted with version and token headers read from
 * CustomApplication. A ProgressHUD is shown in onPreExecute, the response lines are accumulated
 * into result in doInBackground, and onPostExecute dismisses the HUD and calls sendTabView_2 with
 * whatever text was collected.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.InfoActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class GetGameInfo_2 extends AsyncTask<String, Void, Void> {

    ProgressHUD mHud;

    String TAG = "GetGameInfo";
    String URL;
    /**
     * Starts empty and is only appended to, so if the request fails before any line is read,
     * onPostExecute passes an empty string on.
     */
    String result = "";

    InfoActivity context;

    public GetGameInfo_2(InfoActivity mContext, String mURL) {
        context = mContext;
        URL = mURL;
        mHud = new ProgressHUD(context, R.style.ProgressHUD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage("讀取中..");
        mHud.show();
        mHud.startUse();
    }

    /**
     * Runs on the UI thread after doInBackground even when that method caught an exception, so
     * sendTabView_2 may receive an empty or partial body and has to cope with it.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mHud.cancel();
        context.sendTabView_2(result);
    }

    /**
     * Expects at least one argument: strings[0] is read without a length check, so execute() with
     * no arguments throws an exception that the catch blocks below do not handle.
     */
    @Override
    protected Void doInBackground(String... strings) {
        Log.i(TAG,"download -- info");
        try {

            // JSONObject.quote wraps the ID in double quotes and escapes any quotes or backslashes
            // inside it, so an ID such as ab"c still yields a valid JSON body; the query's line
            // breaks travel as \n escapes inside the JSON string.
            String jsonParam = "{\n" +
                    "  \"operationName\": \"fetchGameDetail\",\n" +
                    "  \"variables\": {\n" +
                    "    \"gameID\": "+JSONObject.quote(strings[0])+" \n" +
                    "  },\n" +
                    "  \"query\": \"query fetchGameDetail($gameID: String!) {\\n  fetchGameDetail(gameID: $gameID) {\\n    basic {\\n      id\\n      enTitle\\n      twTitle\\n      jpTitle\\n      minUSDPrice\\n      minTWPrice\\n      minPriceCountryCode\\n      imgUrl\\n      isDiscount\\n      discountUntil\\n      discountInfo {\\n        countryCode\\n        originUSDPrice\\n        originTWDPrice\\n        discountUSDPrice\\n        discountTWDPrice\\n           }\\n      isVotingName\\n      nameSuggestNum\\n      votersNum\\n      isHistoryLowest\\n      isAllChinese\\n         }\\n    prices {\\n      countryCode\\n      countryName\\n      usdPrice\\n      twPrice\\n      usdDiscountPrice\\n      twDiscountPrice\\n      localPrice\\n          }\\n    description\\n    releaseDate\\n    size\\n    hasDemo\\n    languages {\\n      region\\n      langs\\n         }\\n    publisher\\n    developer\\n    categories\\n    youtubeId\\n    numberOfPlayers\\n    rateScore\\n    rateNum\\n    eShopUrl\\n    tags\\n    isVotingName\\n    canSuggestName\\n  releaseDates {\\n      region\\n      value\\n      __typename\\n    }\\n   }\\n}\\n\"\n" +
                    "}";
            Log.i(TAG,"download -- jsonParam"+jsonParam);

            URL url = new URL(URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("version", CustomApplication.getInstance().getVer_2());

            urlConnection.setRequestProperty("token", CustomApplication.getInstance().getToken_gb());

            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());

            //為 API 態傳值需要使用的
            os.writeBytes(jsonParam);

            os.flush();
            os.close();

            // No response code is checked; for an error status getInputStream throws an
            // IOException, which is caught below. readLine strips line endings, so the lines are
            // joined without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                result += inputLine;
            }

            reader.close();
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



}
