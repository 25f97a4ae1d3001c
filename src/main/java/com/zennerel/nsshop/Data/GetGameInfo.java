/*
 * Fetches the full detail record for one game ID off the UI thread and hands the raw JSON text to
 * the calling activity. onPreExecute shows a progress HUD, doInBackground posts a fetchGameDetail
 * GraphQL-style query and accumulates the body into result, and onPostExecute closes the HUD and
 * calls GoToNext with that text on the UI thread. No parsing happens here.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.CustomFragmentActivity;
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

/**
 * The single String parameter is the game ID; the response is passed on only as the result field.
 */
public class GetGameInfo extends AsyncTask<String ,Void ,Void> {

    CustomFragmentActivity context;
    ProgressHUD mHud;

    String URL;
    String TAG = "GetGameInfo";
    /**
     * Starts empty and stays empty if the request fails before any line is read, so GoToNext then
     * receives "".
     */
    String result = "";


    public GetGameInfo(CustomFragmentActivity mContext , String mURL){
        context = mContext;
        URL = mURL;
        mHud = new ProgressHUD(mContext , R.style.ProgressHUD);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage("讀取中..");
        mHud.show();
        mHud.startUse();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mHud.cancel();
        context.GoToNext(result);
    }

    @Override
    protected Void doInBackground(String... strings) {
        Log.i(TAG, "download -- info");
        HttpURLConnection urlConn;
        // Only the first argument is used.
        String gameID = strings[0];

        // JSONObject.quote turns the ID into an escaped JSON string literal before it is placed in
        // the variables object.
        String jsonParam = "{\n" +
                "  \"operationName\": \"fetchGameDetail\",\n" +
                "  \"variables\": {\n" +
                "    \"gameID\": " + JSONObject.quote(gameID) + " \n" +
                "  },\n" +
                "  \"query\": \"query fetchGameDetail($gameID: String!) {\\n" +
                "  fetchGameDetail(gameID: $gameID) {\\n" +
                "    basic {\\n" +
                "      id\\n" +
                "      enTitle\\n" +
                "      twTitle\\n" +
                "      jpTitle\\n" +
                "      minUSDPrice\\n" +
                "      minTWPrice\\n" +
                "    minCUPrice\\n" +
                "   minPriceCountryCode\\n" +
                "      imgUrl\\n" +
                "      isDiscount\\n" +
                "      discountUntil\\n" +
                "      discountInfo {\\n" +
                "        countryCode\\n" +
                "        originUSDPrice\\n" +
                "        originTWDPrice\\n" +
                "        discountUSDPrice\\n" +
                "        discountTWDPrice\\n" +
                "           }\\n" +
                "      isVotingName\\n" +
                "      nameSuggestNum\\n" +
                "      votersNum\\n" +
                "      isHistoryLowest\\n" +
                "      isAllChinese\\n" +
                "         }\\n" +
                "    prices {\\n" +
                "      countryCode\\n" +
                "      countryName\\n" +
                "      usdPrice\\n" +
                "      twPrice\\n" +
                "      usdDiscountPrice\\n" +
                "      twDiscountPrice\\n" +
                "      localPrice\\n" +
                "          }\\n" +
                "    description\\n" +
                "    releaseDate\\n" +
                "    size\\n" +
                "    hasDemo\\n" +
                "    languages {\\n" +
                "      region\\n" +
                "      langs\\n" +
                "         }\\n" +
                "    publisher\\n" +
                "    developer\\n" +
                "    categories\\n" +
                "    youtubeId\\n" +
                "    numberOfPlayers\\n" +
                "    rateScore\\n" +
                "    rateNum\\n" +
                "    eShopUrl\\n" +
                "    tags\\n" +
                "    isVotingName\\n" +
                "    canSuggestName\\n" +
                "  hasDLC\\n" +
                "  screenshots\\n" +
                "  }\\n" +
                "}\\n" +
                "\"\n" +
                "}";

        Log.i(TAG,"download -- jsonParam" + jsonParam);

        try {
            java.net.URL url = new URL(URL);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Content-Type" , "application/json;charset=UTF-8");
            urlConn.setRequestProperty("Accept", "application/json");
            urlConn.setRequestProperty("version", CustomApplication.getInstance().getVer_2());
            // Unlike the search request, this one also sends a token header from the application
            // singleton.
            urlConn.setRequestProperty("token",CustomApplication.getInstance().getToken_gb());

            DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
            // writeBytes writes only the low eight bits of each char, so the body goes out as
            // single bytes per character.
            dos.writeBytes(jsonParam);
            dos.flush();
            dos.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }
            Log.i(TAG, "result:" + result);
            in.close();
            urlConn.disconnect();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
