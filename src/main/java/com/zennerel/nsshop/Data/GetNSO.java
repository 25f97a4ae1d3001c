/*
 * Downloads one JSON document with a plain GET and splits it into six column tables that are
 * stored on CustomApplication for other screens to read. The fetchNSOs array under data fills
 * DATA_NSO, and the top-level arrays data_1_30, data_1_90, data_2_30, data_2_90 and data_3_cup
 * fill DATA_NSO_detail through DATA_NSO_detail_5 in that order. Every table is column-major: each
 * inner list is one field, and index i across all of its lists describes the i-th array element.
 * The per-country lists are shared working fields that Clean replaces between arrays. The HUD
 * shown in onPreExecute is dismissed in onPostExecute without any callback to MainActivity.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNSO extends AsyncTask<String, Void, Void> {

    ProgressHUD mHud;

    String TAG = "GetGameInfo";
    String URL;
    String result = "";

    /*
     * fetchNSOs
     */
    ArrayList<ArrayList<String>> DATA_NSO = new ArrayList<>();

    /**
     * Columns for fetchNSOs, added to DATA_NSO in this order, so DATA_NSO.get(0) holds ids, get(1)
     * types, get(2) days, get(3) isDiscount, get(4) minPriceCountryCode and get(5) minCUPrice; for
     * a response with three entries, each list holds three strings.
     */
    ArrayList<String> _id = new ArrayList<>();
    ArrayList<String> _type = new ArrayList<>();
    ArrayList<String> _days= new ArrayList<>();
    ArrayList<String> _isDiscount = new ArrayList<>();
    ArrayList<String> _minPriceCountryCode = new ArrayList<>();
    ArrayList<String> _minCUPrice = new ArrayList<>();

    /*
     * data_1_30
     */
    ArrayList<ArrayList<String>> DATA_NSO_detail = new ArrayList<>();

    /**
     * Tables for data_1_90, data_2_30, data_2_90 and data_3_cup respectively, each built with the
     * same eight columns as DATA_NSO_detail.
     */
    ArrayList<ArrayList<String>> DATA_NSO_detail_2 = new ArrayList<>();

    ArrayList<ArrayList<String>> DATA_NSO_detail_3 = new ArrayList<>();

    ArrayList<ArrayList<String>> DATA_NSO_detail_4 = new ArrayList<>();

    ArrayList<ArrayList<String>> DATA_NSO_detail_5 = new ArrayList<>();

    /**
     * Working columns filled for one price array at a time, then added to a detail table in the
     * order countryCode, countryName, usdPrice, cuPrice, usdDiscountPrice, cuDiscountPrice,
     * localPrice and the shared _isDiscount, so column 7 of every detail table holds "true" or
     * "false".
     */
    ArrayList<String> _countryCode = new ArrayList<>();
    ArrayList<String> _countryName= new ArrayList<>();
    ArrayList<String> _usdPrice = new ArrayList<>();
    ArrayList<String> _cuPrice = new ArrayList<>();
    ArrayList<String> _usdDiscountPrice = new ArrayList<>();
    ArrayList<String> _cuDiscountPrice = new ArrayList<>();
    ArrayList<String> _localPrice = new ArrayList<>();
    ArrayList<String> _isDiscount_info = new ArrayList<>();

    MainActivity context;

    public GetNSO(MainActivity mContext, String mURL) {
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
     * Only dismisses the HUD; the results reach the rest of the app solely through the
     * CustomApplication setters called in doInBackground, not through this method.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mHud.cancel();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            URL url = new URL(URL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Only a 200 response is read and parsed; any other status skips parsing entirely, so
            // no CustomApplication setter is called for that run.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));

                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result += inputLine;
                }
                Log.i(TAG,"result:"+result);

                // Emptied before filling so DATA_NSO ends with exactly six columns holding only
                // this response's rows.
                DATA_NSO.clear();
                _id.clear();
                _type.clear();
                _days.clear();
                _isDiscount.clear();
                _minPriceCountryCode.clear();
                _minCUPrice.clear();

                // A missing key or wrong value type throws JSONException at that point; setters
                // already called keep their tables while later ones never run, so a bad data_2_30
                // leaves detail_0 and detail_1 updated but detail_2 to detail_4 untouched.
                JSONObject obj = new JSONObject(result);

                JSONArray NSO_data = obj.getJSONObject("data")
                        .getJSONArray("fetchNSOs");
                for (int i = 0; i < NSO_data.length(); i++) {
                    JSONObject NSO_data_item = NSO_data.getJSONObject(i);
                    _id.add(NSO_data_item.getString("id"));
                    _type.add(NSO_data_item.getString("type"));
                    _days.add(NSO_data_item.getString("days"));
                    _isDiscount.add(NSO_data_item.getString("isDiscount"));
                    _minPriceCountryCode.add(NSO_data_item.getString("minPriceCountryCode"));
                    _minCUPrice.add(NSO_data_item.getString("minCUPrice"));
                }

                DATA_NSO.add(_id);
                DATA_NSO.add(_type);
                DATA_NSO.add(_days);
                DATA_NSO.add(_isDiscount);
                DATA_NSO.add(_minPriceCountryCode);
                DATA_NSO.add(_minCUPrice);

                // DATA_NSO and its column lists are passed by reference; Clean next assigns new
                // lists instead of clearing, so the _isDiscount column inside DATA_NSO keeps its
                // fetchNSOs values even though the price arrays reuse that field name.
                CustomApplication.getInstance().setDate_nso(DATA_NSO);

                // Runs before each price array so its rows start from empty lists; without it the
                // data_1_90 rows would be appended after the data_1_30 rows in the same columns.
                Clean();
                JSONArray data_1_30 = obj.getJSONArray("data_1_30");
                for (int i = 0; i < data_1_30.length(); i++) {
                    JSONObject NSO_data_data_item = data_1_30.getJSONObject(i);
                    _countryCode.add(NSO_data_data_item.getString("countryCode"));
                    _countryName.add(NSO_data_data_item.getString("countryName"));
                    _usdPrice.add(NSO_data_data_item.getString("usdPrice"));
                    _cuPrice.add(NSO_data_data_item.getString("cuPrice"));
                    _usdDiscountPrice.add(NSO_data_data_item.getString("usdDiscountPrice"));
                    _cuDiscountPrice.add(NSO_data_data_item.getString("cuDiscountPrice"));
                    _localPrice.add(NSO_data_data_item.getString("localPrice"));
                    // Unlike the other fields, which are taken with getString, isDiscount is read
                    // with getBoolean and stored as the text true or false.
                    _isDiscount.add(String.valueOf(NSO_data_data_item.getBoolean("isDiscount")));
                }
                DATA_NSO_detail.add(_countryCode);
                DATA_NSO_detail.add(_countryName);
                DATA_NSO_detail.add(_usdPrice);
                DATA_NSO_detail.add(_cuPrice);
                DATA_NSO_detail.add(_usdDiscountPrice);
                DATA_NSO_detail.add(_cuDiscountPrice);
                DATA_NSO_detail.add(_localPrice);
                DATA_NSO_detail.add(_isDiscount);
                // The arrays map to setters by position: data_1_30 to detail_0, data_1_90 to
                // detail_1, data_2_30 to detail_2, data_2_90 to detail_3, data_3_cup to detail_4.
                CustomApplication.getInstance().setDate_nso_detail_0(DATA_NSO_detail);

                Clean();
                JSONArray data_1_90 = obj.getJSONArray("data_1_90");
                for (int i = 0; i < data_1_90.length(); i++) {
                    JSONObject NSO_data_data_item = data_1_90.getJSONObject(i);
                    _countryCode.add(NSO_data_data_item.getString("countryCode"));
                    _countryName.add(NSO_data_data_item.getString("countryName"));
                    _usdPrice.add(NSO_data_data_item.getString("usdPrice"));
                    _cuPrice.add(NSO_data_data_item.getString("cuPrice"));
                    _usdDiscountPrice.add(NSO_data_data_item.getString("usdDiscountPrice"));
                    _cuDiscountPrice.add(NSO_data_data_item.getString("cuDiscountPrice"));
                    _localPrice.add(NSO_data_data_item.getString("localPrice"));
                    _isDiscount.add(String.valueOf(NSO_data_data_item.getBoolean("isDiscount")));
                }
                DATA_NSO_detail_2.add(_countryCode);
                DATA_NSO_detail_2.add(_countryName);
                DATA_NSO_detail_2.add(_usdPrice);
                DATA_NSO_detail_2.add(_cuPrice);
                DATA_NSO_detail_2.add(_usdDiscountPrice);
                DATA_NSO_detail_2.add(_cuDiscountPrice);
                DATA_NSO_detail_2.add(_localPrice);
                DATA_NSO_detail_2.add(_isDiscount);
                CustomApplication.getInstance().setDate_nso_detail_1(DATA_NSO_detail_2);

                Clean();
                JSONArray data_2_30 = obj.getJSONArray("data_2_30");
                for (int i = 0; i < data_2_30.length(); i++) {
                    JSONObject NSO_data_data_item = data_2_30.getJSONObject(i);
                    _countryCode.add(NSO_data_data_item.getString("countryCode"));
                    _countryName.add(NSO_data_data_item.getString("countryName"));
                    _usdPrice.add(NSO_data_data_item.getString("usdPrice"));
                    _cuPrice.add(NSO_data_data_item.getString("cuPrice"));
                    _usdDiscountPrice.add(NSO_data_data_item.getString("usdDiscountPrice"));
                    _cuDiscountPrice.add(NSO_data_data_item.getString("cuDiscountPrice"));
                    _localPrice.add(NSO_data_data_item.getString("localPrice"));
                    _isDiscount.add(String.valueOf(NSO_data_data_item.getBoolean("isDiscount")));
                }
                DATA_NSO_detail_3.add(_countryCode);
                DATA_NSO_detail_3.add(_countryName);
                DATA_NSO_detail_3.add(_usdPrice);
                DATA_NSO_detail_3.add(_cuPrice);
                DATA_NSO_detail_3.add(_usdDiscountPrice);
                DATA_NSO_detail_3.add(_cuDiscountPrice);
                DATA_NSO_detail_3.add(_localPrice);
                DATA_NSO_detail_3.add(_isDiscount);
                CustomApplication.getInstance().setDate_nso_detail_2(DATA_NSO_detail_3);

                Clean();
                JSONArray data_2_90 = obj.getJSONArray("data_2_90");
                for (int i = 0; i < data_2_90.length(); i++) {
                    JSONObject NSO_data_data_item = data_2_90.getJSONObject(i);
                    _countryCode.add(NSO_data_data_item.getString("countryCode"));
                    _countryName.add(NSO_data_data_item.getString("countryName"));
                    _usdPrice.add(NSO_data_data_item.getString("usdPrice"));
                    _cuPrice.add(NSO_data_data_item.getString("cuPrice"));
                    _usdDiscountPrice.add(NSO_data_data_item.getString("usdDiscountPrice"));
                    _cuDiscountPrice.add(NSO_data_data_item.getString("cuDiscountPrice"));
                    _localPrice.add(NSO_data_data_item.getString("localPrice"));
                    _isDiscount.add(String.valueOf(NSO_data_data_item.getBoolean("isDiscount")));
                }
                DATA_NSO_detail_4.add(_countryCode);
                DATA_NSO_detail_4.add(_countryName);
                DATA_NSO_detail_4.add(_usdPrice);
                DATA_NSO_detail_4.add(_cuPrice);
                DATA_NSO_detail_4.add(_usdDiscountPrice);
                DATA_NSO_detail_4.add(_cuDiscountPrice);
                DATA_NSO_detail_4.add(_localPrice);
                DATA_NSO_detail_4.add(_isDiscount);
                CustomApplication.getInstance().setDate_nso_detail_3(DATA_NSO_detail_4);

                Clean();
                JSONArray data_3_cup = obj.getJSONArray("data_3_cup");
                for (int i = 0; i < data_3_cup.length(); i++) {
                    JSONObject NSO_data_data_item = data_3_cup.getJSONObject(i);
                    _countryCode.add(NSO_data_data_item.getString("countryCode"));
                    _countryName.add(NSO_data_data_item.getString("countryName"));
                    _usdPrice.add(NSO_data_data_item.getString("usdPrice"));
                    _cuPrice.add(NSO_data_data_item.getString("cuPrice"));
                    _usdDiscountPrice.add(NSO_data_data_item.getString("usdDiscountPrice"));
                    _cuDiscountPrice.add(NSO_data_data_item.getString("cuDiscountPrice"));
                    _localPrice.add(NSO_data_data_item.getString("localPrice"));
                    _isDiscount.add(String.valueOf(NSO_data_data_item.getBoolean("isDiscount")));
                }
                DATA_NSO_detail_5.add(_countryCode);
                DATA_NSO_detail_5.add(_countryName);
                DATA_NSO_detail_5.add(_usdPrice);
                DATA_NSO_detail_5.add(_cuPrice);
                DATA_NSO_detail_5.add(_usdDiscountPrice);
                DATA_NSO_detail_5.add(_cuDiscountPrice);
                DATA_NSO_detail_5.add(_localPrice);
                DATA_NSO_detail_5.add(_isDiscount);
                CustomApplication.getInstance().setDate_nso_detail_4(DATA_NSO_detail_5);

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

    /**
     * Gives each per-country column, including _isDiscount, a fresh list rather than clearing it,
     * because the previous lists are already held inside a detail table or DATA_NSO; clearing them
     * would also empty that table's columns.
     */
    private void Clean(){
        _countryCode = new ArrayList<>();
        _countryName= new ArrayList<>();
        _usdPrice = new ArrayList<>();
        _cuPrice = new ArrayList<>();
        _usdDiscountPrice = new ArrayList<>();
        _cuDiscountPrice = new ArrayList<>();
        _localPrice = new ArrayList<>();
        _isDiscount = new ArrayList<>();
    }
}
