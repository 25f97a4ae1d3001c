/*
 * Runs one history-low lookup for a single game. The constructor keeps the InfoActivity and
 * endpoint, and execute(gameId) sends a JSON POST in doInBackground, adding the version and token
 * headers that CustomApplication holds at that moment. The response lines are joined into result,
 * and onPostExecute hands result to the activity on the UI thread.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.InfoActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a GraphQL fetchLowestPrices query (the game's history low) to URL and hands the raw
 * response body to InfoActivity.getHistoryInfo on the UI thread.
 */
public class GetGamehistory extends AsyncTask<String, Void, Void> {

    String TAG = "GetGamehistory";
    String URL;
    /**
     * Starts empty and is only appended to, so if the request fails before any line is read, "" is
     * what reaches getHistoryInfo.
     */
    String result = "";

    InfoActivity context;

    /**
     * The URL argument is used as given; a malformed one is caught only later in doInBackground.
     */
    public GetGamehistory(InfoActivity mContext, String mURL) {
        context = mContext;
        URL = mURL;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // After a failed request result is empty or partial, and it is still passed on;
        // getHistoryInfo then hides the history low.
        context.getHistoryInfo(result);
    }

    @Override
    protected Void doInBackground(String... strings) {
        Log.i(TAG, "download -- history");
        try {

            // execute() must receive the game ID as its first argument; JSONObject.quote escapes it.
            String jsonParam = "{\n" +
                    "  \"operationName\": \"fetchLowestPrices\",\n" +
                    "  \"variables\": {\n" +
                    "    \"gameID\": " + JSONObject.quote(strings[0]) + " \n" +
                    "  },\n" +
                    "  \"query\": \"query fetchLowestPrices($gameID: String!) {\\n  fetchLowestPrices(gameID: $gameID) {\\n    price\\n    countryCode\\n    countryName\\n    date\\n  }\\n}\\n\"\n" +
                    "}";
            Log.i(TAG, "download -- jsonParam" + jsonParam);

            // A malformed endpoint throws MalformedURLException here, which is caught below and
            // leaves result empty.
            URL url = new URL(URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            // setDoOutput(true) is needed before getOutputStream can be used to send the request
            // body.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            // These headers are read when the task runs, so values set in CustomApplication before
            // execute() are the ones sent.
            urlConnection.setRequestProperty("version", CustomApplication.getInstance().getVer_2());
            urlConnection.setRequestProperty("token", CustomApplication.getInstance().getToken_gb());

            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
            os.writeBytes(jsonParam);
            os.flush();
            os.close();

            // HttpURLConnection throws IOException here for an error status such as 404 or 500, so
            // such responses also end with result still empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String inputLine;
            while ((inputLine = reader.readLine()) != null) {
                // readLine strips line breaks, so a body spread over several lines arrives joined
                // as one line.
                result += inputLine;
            }
            Log.i(TAG, "result:" + result);

            reader.close();
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The task returns nothing; its output is passed through the result field instead.
        return null;
    }
}
