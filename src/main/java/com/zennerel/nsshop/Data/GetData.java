/*
 * Fetches a JSON array from a URL on a background thread, flattens each element into many parallel
 * string columns, and appends those columns to a list the caller supplies. onPreExecute shows the
 * waiting overlay and dialog, doInBackground downloads and parses, and then calls Download_ok,
 * which posts an adapter refresh to the UI thread and, for two status values, hands the list to
 * the application object. onPostExecute then fades the overlay out. The first string passed to
 * execute becomes the status that picks these branches. The caller's list is filled in place
 * rather than copied, so the order in which columns are appended fixes the index each consumer
 * reads by.
 */
package com.zennerel.nsshop.Data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.WordAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every download gets its own column lists, and an AsyncTask instance can run only once, so a new
 * GetData is built for each fetch.
 */
public class GetData extends AsyncTask<String, Void, Void> {

    List<GameJSON> gameJson;
    InfoData mInfoJSON;
    Update mUpdate;
    String TAG = "GetData";
    /**
     * Outer list with one inner list per column. The constructor replaces this initial value with
     * the caller's list, which is then added to rather than rebuilt.
     */
    ArrayList<ArrayList<String>> listOfMixedTypes = new ArrayList<>();

    /**
     * Each column gets exactly one entry per JSON element, and entries are filled in the same loop
     * pass, so index i in every column describes the same item.
     */
    ArrayList<String> id = new ArrayList<>();
    ArrayList<String> enTitle = new ArrayList<>();
    ArrayList<String> twTitle = new ArrayList<>();
    ArrayList<String> jpTitle = new ArrayList<>();
    ArrayList<String> imgUrl = new ArrayList<>();
    ArrayList<String> minUSDPrice = new ArrayList<>();
    ArrayList<String> minTWPrice = new ArrayList<>();
    ArrayList<String> minPriceCountryCode = new ArrayList<>();
    ArrayList<String> isDiscount = new ArrayList<>();
    ArrayList<String> discountUntil = new ArrayList<>();
    ArrayList<String> discountInfo = new ArrayList<>();
    ArrayList<String> countryCode = new ArrayList<>();
    ArrayList<String> originUSDPrice = new ArrayList<>();
    ArrayList<String> originTWDPrice = new ArrayList<>();
    ArrayList<String> discountUSDPrice = new ArrayList<>();
    ArrayList<String> discountTWDPrice = new ArrayList<>();
    ArrayList<String> _typename_info_t = new ArrayList<>();
    ArrayList<String> isVotingName = new ArrayList<>();
    ArrayList<String> nameSuggestNum = new ArrayList<>();
    ArrayList<String> votersNum = new ArrayList<>();
    ArrayList<String> isHistoryLowest = new ArrayList<>();
    ArrayList<String> isAllChinese = new ArrayList<>();
    ArrayList<String> rateScore = new ArrayList<>();
    ArrayList<String> rateNum = new ArrayList<>();
    ArrayList<String> chineseSupport = new ArrayList<>();
    ArrayList<String> _typename = new ArrayList<>();
    ArrayList<String> dealPrice = new ArrayList<>();
    ArrayList<String> game = new ArrayList<>();
    ArrayList<String> game_type = new ArrayList<>();
    ArrayList<String> game_dev = new ArrayList<>();
    ArrayList<String> game_tw = new ArrayList<>();
    ArrayList<String> game_en = new ArrayList<>();
    ArrayList<String> game_d1 = new ArrayList<>();
    ArrayList<String> game_d2 = new ArrayList<>();
    ArrayList<String> game_cover = new ArrayList<>();
    ArrayList<String> home_release_date = new ArrayList<>();
    ArrayList<String> home_front_box_art = new ArrayList<>();
    ArrayList<String> title_jp = new ArrayList<>();
    ArrayList<String> iurl = new ArrayList<>();
    ArrayList<String> us_release_date = new ArrayList<>();
    ArrayList<String> us_images = new ArrayList<>();
    ArrayList<String> us_url = new ArrayList<>();
    ArrayList<String> video_link = new ArrayList<>();

    /**
     * This default matches none of the status names tested later, so if execute is called with no
     * arguments, no status branch runs in Download_ok or onPostExecute.
     */
    String mStatus = "= GetData";
    MainActivity context;
    WordAdapter mAdapter;
    /**
     * Endpoint read in doInBackground. Because this field is named URL, the class java.net.URL has
     * to be written fully qualified there.
     */
    String URL;
    Fragment mFrag;
    LinearLayout mWait_lay;
    GifImageView loading_gif;

    /**
     * Stores references only. mdate is the list that receives the parsed columns, and adapter is
     * the one refreshed once parsing ends.
     */
    public GetData(MainActivity mContext, Fragment Frag, ArrayList<ArrayList<String>> mdate, WordAdapter adapter, String mURL, LinearLayout mwait_lay, GifImageView mloading_gif) {
        context = mContext;
        mFrag = Frag;
        listOfMixedTypes = mdate;
        mAdapter = adapter;
        URL = mURL;
        mWait_lay = mwait_lay;
        loading_gif =mloading_gif;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shows the waiting overlay and dialog before the download starts. startUse is matched by
        // the endUse() check in onPostExecute.
        mWait_lay.setVisibility(View.VISIBLE);
        context.getWaitDialog().setMessage(context.getResources().getString(R.string.update));
        context.getWaitDialog().show();
        context.getWaitDialog().startUse();

    }

    @Override
    protected void onPostExecute(Void v) {

        super.onPostExecute(v);

        // The dialog is cancelled here only when endUse() is below 1. The All and Free branches
        // below cancel it regardless.
        if (context.getWaitDialog().endUse() < 1) {
            context.getWaitDialog().cancel();
            mWait_lay
                    .animate()
                    .alpha((float) 0.0)
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mWait_lay.setVisibility(View.INVISIBLE);
                        }
                    });
        }

        // The status names are compared exactly, so callers must pass these spellings, including
        // "Framgent" in the two branches below. This branch fades the overlay but does not cancel
        // the dialog itself.
        if(mStatus.equals("SpecialFragment"))
        {
             CustomApplication.getInstance().checkNetworkState();

            mWait_lay
                    .animate()
                    .alpha((float) 0.0)
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mWait_lay.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        else if(mStatus.equals("AllFramgent"))
        {
             CustomApplication.getInstance().checkNetworkState();

            context.getWaitDialog().cancel();
            mWait_lay
                    .animate()
                    .alpha((float) 0.0)
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mWait_lay.setVisibility(View.INVISIBLE);
                        }
                    });
        }
        else if(mStatus.equals("FreeFramgent"))
        {
             CustomApplication.getInstance().checkNetworkState();

            context.getWaitDialog().cancel();
            mWait_lay
                    .animate()
                    .alpha((float) 0.0)
                    .setDuration(700)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            mWait_lay.setVisibility(View.INVISIBLE);
                        }
                    });

        }

    }

    @Override
    protected Void doInBackground(String... params) {

        // The status is written here on the worker thread and read later by Download_ok and
        // onPostExecute. onPostExecute runs only after this method returns.
        if (params.length > 0) {
            mStatus = params[0];
            Log.e(TAG, "download -- " + mStatus);
        }

        try {
            java.net.URL myUrl = new java.net.URL(URL);
            HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
            // The request is sent here. Any code other than 200 skips reading and parsing, so no
            // columns are appended, but Download_ok still runs below.
            int statusCode = conn.getResponseCode();

            if(statusCode == HttpURLConnection.HTTP_OK) {

                // The body is decoded as UTF-8 whatever charset the response header declares.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String data = "";
                String line = "";

                //這個等於200才讀檔
                while ((line = in.readLine()) != null) {
                    // readLine drops line breaks, so the lines are joined with no separator. JSON
                    // accepts this because newlines between tokens are only whitespace.
                    data += line;
                }

                //全部歸零
                id.clear();
                enTitle.clear();
                twTitle.clear();
                jpTitle.clear();
                imgUrl.clear();
                minUSDPrice.clear();
                minTWPrice.clear();
                minPriceCountryCode.clear();
                discountUntil.clear();
                discountInfo.clear();
                countryCode.clear();
                originUSDPrice.clear();
                originTWDPrice.clear();
                discountUSDPrice.clear();
                discountTWDPrice.clear();
                _typename_info_t.clear();
                isVotingName.clear();
                nameSuggestNum.clear();
                votersNum.clear();
                isHistoryLowest.clear();
                isAllChinese.clear();
                rateScore.clear();
                rateNum.clear();
                chineseSupport.clear();
                _typename.clear();
                dealPrice.clear();
                game.clear();
                game_type.clear();
                game_dev.clear();
                game_tw.clear();
                game_en.clear();
                game_d1.clear();
                game_d2.clear();
                game_cover.clear();
                home_release_date.clear();
                home_front_box_art.clear();
                title_jp.clear();
                iurl.clear();
                video_link.clear();

                JSONArray JA = new JSONArray();
                // Throws JSONException if the body is not a JSON array. The catch below then
                // leaves the caller's list unchanged. The empty array on the line above is
                // discarded.
                JA = new JSONArray(data);

                int Count = JA.length();
                Log.i(TAG, "抓到總數 -- " + Count);

                for (int i = 0; i < Count; i++) {
                    JSONObject jsonData = JA.getJSONObject(i);

                    // Keys "0" to "3" hold optional nested objects. When a key is missing or null,
                    // placeholder values are added instead, so every column still grows by one and
                    // the rows stay aligned.
                    if(jsonData.has("0") && !jsonData.isNull("0")) {
                        home_release_date.add(jsonData.getJSONObject("0").getString("release_date"));
                        home_front_box_art.add(jsonData.getJSONObject("0").getString("front_box_art"));
                        video_link.add(jsonData.getJSONObject("0").getString("video_link"));
                    }
                    else
                    {
                        // Only the release date gets the localized "no data" text. Box art and
                        // video link fall back to empty strings.
                        home_release_date.add(context.getResources().getString(R.string.nodata));
                        home_front_box_art .add("");
                        video_link.add("");
                    }

                    if(jsonData.has("1") && !jsonData.isNull("1")) {
                        game.add( jsonData.getJSONObject("1").getString("game")  );
                        game_type.add( jsonData.getJSONObject("1").getString("game_type") );
                        game_dev.add(jsonData.getJSONObject("1").getString("game_dev"));
                        game_tw.add(jsonData.getJSONObject("1").getString("game_tw"));
                        game_en.add(jsonData.getJSONObject("1").getString("game_en"));
                        game_d1.add(jsonData.getJSONObject("1").getString("game_d1"));
                        game_d2.add(jsonData.getJSONObject("1").getString("game_d2"));
                        game_cover.add(jsonData.getJSONObject("1").getString("game_cover"));
                    }
                    else
                    {
                        game.add(context.getResources().getString(R.string.nodata));
                        game_type.add(context.getResources().getString(R.string.nodata));
                        game_dev.add(context.getResources().getString(R.string.nodata));
                        // Without object "1", both the Taiwanese and English game names use the
                        // top-level "title". If that key is also missing, getString throws and
                        // ends parsing for the whole array.
                        game_tw.add(jsonData.getString("title"));
                        game_en.add(jsonData.getString("title"));
                        game_d1.add(context.getResources().getString(R.string.nodata));
                        game_d2.add(context.getResources().getString(R.string.nodata));
                        game_cover.add("");
                    }

                    if(jsonData.has("2") && !jsonData.isNull("2")) {
                        title_jp.add(jsonData.getJSONObject("2").getString("title"));
                        iurl.add(jsonData.getJSONObject("2").getString("iurl"));

                    }
                    else
                    {
                        title_jp.add(context.getResources().getString(R.string.nodata));
                        iurl.add("");

                    }

                    if(jsonData.has("3") && !jsonData.isNull("3")) {

                        us_release_date.add(jsonData.getJSONObject("3").getString("release_date"));
                        us_images.add(jsonData.getJSONObject("3").getString("us_images"));
                        us_url.add(jsonData.getJSONObject("3").getString("us_url"));

                    }
                    else
                    {
                        // A missing US block gets a fixed Chinese label instead of
                        // R.string.nodata, unlike the other blocks.
                        us_release_date.add("即將發售");
                        us_images.add("");
                        us_url.add("");
                    }




                    // percent off the TWD price, rounded; "1" when the discount price is 0
                    String sDeal = "0";
                    // getBoolean throws if isDiscount is absent. When it is true, discountInfo
                    // must be present, or getJSONObject throws and no row is kept.
                    if (jsonData.getBoolean("isDiscount")) {

                        float originPrice = jsonData.getJSONObject("discountInfo").getInt("originTWDPrice");

                        // originPrice is a float, so the division is done in floating point and
                        // not as integer division. Example: discount 750 over origin 1000 gives a
                        // ratio of 0.75.
                        float ratio = jsonData.getJSONObject("discountInfo").getInt("discountTWDPrice") / originPrice;


                        // An exact zero ratio happens only when the discount TWD price is 0. That
                        // case stores "1" instead of the 100 the formula would give.
                        if(ratio == 0){
                            sDeal = "1";
                        }
                        else
                        {
                            // Math.round on a float returns an int. Example: 333 over 1000 gives
                            // 0.333, then 100 − 33.3 = 66.7, which rounds to "67". With 750 over
                            // 1000 the result is "25".
                            sDeal =  String.valueOf(Math.round(100 - (ratio * 100)));
                        }

                    }

                    // Without discountInfo, the four price columns get "0" and the two text
                    // columns get empty strings, so each price column always holds a number
                    // string.
                    if(jsonData.has("discountInfo") && !jsonData.isNull("discountInfo")) {

                        countryCode.add( jsonData.getJSONObject("discountInfo").getString("countryCode") );
                        // USD prices are read as doubles and turned into strings, so 19.99 becomes
                        // "19.99" and a whole 20 becomes "20.0". TWD prices below are read as
                        // ints.
                        originUSDPrice.add( String.valueOf(jsonData.getJSONObject("discountInfo").getDouble("originUSDPrice")) );
                        discountUSDPrice.add( String.valueOf(jsonData.getJSONObject("discountInfo").getDouble("discountUSDPrice")) );
                        originTWDPrice.add( String.valueOf(jsonData.getJSONObject("discountInfo").getInt("originTWDPrice")) );
                        discountTWDPrice.add( String.valueOf(jsonData.getJSONObject("discountInfo").getInt("discountTWDPrice")) );
                        _typename_info_t.add( jsonData.getJSONObject("discountInfo").getString("__typename") );

                    }
                    else
                    {
                        countryCode.add("");
                        originUSDPrice.add("0");
                        discountUSDPrice.add("0");
                        originTWDPrice.add("0");
                        discountTWDPrice.add("0");
                        _typename_info_t.add("");
                    }

                    // These fields are required: a missing key throws. No column reaches
                    // listOfMixedTypes unless the whole array parses, because the add calls come
                    // only after the loop.
                    id.add( jsonData.getString("id")  );
                    enTitle.add( jsonData.getString("enTitle")  );
                    twTitle.add( jsonData.getString("twTitle")  );
                    jpTitle.add( jsonData.getString("jpTitle") );
                    imgUrl.add(jsonData.getString("imgUrl") );

                    // Both minimum prices depend only on whether minUSDPrice is present. If it is
                    // present but minTWPrice is missing, getInt throws.
                    if(jsonData.has("minUSDPrice") && !jsonData.isNull("minUSDPrice")) {

                        minUSDPrice.add(String.valueOf(jsonData.getDouble("minUSDPrice")) );
                        minTWPrice.add(String.valueOf( jsonData.getInt("minTWPrice")) );

                    }
                    else
                    {
                        minUSDPrice.add("0");
                        minTWPrice.add("0");
                    }

                    // Country codes stay raw in this column and are mapped to names only when the
                    // column is appended, through ChangeLoc.
                    minPriceCountryCode.add(jsonData.getString("minPriceCountryCode") );

                    isDiscount.add(String.valueOf(jsonData.getBoolean("isDiscount")) );
                    discountUntil.add( jsonData.getString("discountUntil")  );
                    isVotingName.add(String.valueOf( jsonData.getBoolean("isVotingName")) );
                    nameSuggestNum.add( String.valueOf(jsonData.getInt("nameSuggestNum"))  );
                    votersNum.add(String.valueOf( jsonData.getInt("votersNum")) );
                    isHistoryLowest.add(String.valueOf( jsonData.getBoolean("isHistoryLowest")) );
                    isAllChinese.add( String.valueOf(jsonData.getBoolean("isAllChinese"))  );
                    rateScore.add(String.valueOf( jsonData.getInt("rateScore")) );
                    // rateNum is optional and defaults to "0". rateScore just above is required.
                    if(jsonData.has("rateNum") && !jsonData.isNull("rateNum")) {
                        rateNum.add( String.valueOf(jsonData.getInt("rateNum"))  );
                    }
                    else
                    {
                        rateNum.add("0");
                    }


                    chineseSupport.add( jsonData.getString("chineseSupport") );

                    _typename.add( jsonData.getString("__typename")  );

                    // Added last so the deal percentage computed at the top of the pass lines up
                    // with this row.
                    dealPrice.add( sDeal  );
                }

                // These appends set the column indexes: 0 id, 4 imgUrl, 7 mapped country, 8
                // isDiscount, 14 discountTWDPrice, 25 dealPrice, 26 game, 34 home_release_date, 38
                // video_link, and 41 us_url. That is 42 columns in all. The indexes hold only if
                // the caller's list starts empty; otherwise they shift by its size.
                listOfMixedTypes.add( id );
                listOfMixedTypes.add( enTitle );
                listOfMixedTypes.add( twTitle );
                listOfMixedTypes.add( jpTitle );
                listOfMixedTypes.add( imgUrl );

                //國家名稱改變
                listOfMixedTypes.add( minUSDPrice );
                listOfMixedTypes.add( minTWPrice );
                // A new list is added here, so the raw minPriceCountryCode field keeps its codes.
                listOfMixedTypes.add( ChangeLoc(context,minPriceCountryCode) );


                listOfMixedTypes.add( isDiscount );
                listOfMixedTypes.add( discountUntil );
                // Index 10 holds the country code from discountInfo, not the mapped minimum-price
                // country at index 7.
                listOfMixedTypes.add( countryCode ); //discountInfo
                listOfMixedTypes.add( originUSDPrice );
                listOfMixedTypes.add( originTWDPrice );

                listOfMixedTypes.add( discountUSDPrice );
                listOfMixedTypes.add( discountTWDPrice );
                listOfMixedTypes.add( _typename_info_t );
                listOfMixedTypes.add( isVotingName );
                listOfMixedTypes.add( nameSuggestNum );

                listOfMixedTypes.add( votersNum );
                listOfMixedTypes.add( isHistoryLowest );
                listOfMixedTypes.add( isAllChinese );
                listOfMixedTypes.add( rateScore );
                listOfMixedTypes.add( rateNum );

                listOfMixedTypes.add( chineseSupport );
                listOfMixedTypes.add( _typename );
                listOfMixedTypes.add( dealPrice );
                listOfMixedTypes.add( game );
                listOfMixedTypes.add( game_type );

                listOfMixedTypes.add( game_dev );
                listOfMixedTypes.add( game_tw );
                listOfMixedTypes.add( game_en );
                listOfMixedTypes.add( game_d1 );
                listOfMixedTypes.add( game_d2 );
                listOfMixedTypes.add( game_cover );
                listOfMixedTypes.add( home_release_date );
                listOfMixedTypes.add( home_front_box_art );
                listOfMixedTypes.add( title_jp );

                listOfMixedTypes.add( iurl );
                listOfMixedTypes.add( video_link );
                // Appended after video_link, not in the order the fields are declared.
                listOfMixedTypes.add( us_release_date );

                listOfMixedTypes.add( us_images );
                listOfMixedTypes.add( us_url );

                in.close();
            }

            conn.disconnect();


        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also after a failure, so the adapter is notified with the columns as they stand.
        Download_ok();

        return null;
    }

    /**
     * Called from the worker thread, so every adapter and application update is posted with
     * runOnUiThread and not run directly. After a failure, the refresh shows whatever the list
     * already held.
     */
    public void Download_ok() {
        // get(0) is the id column, so this logs how many rows are stored (0 before any list arrived).
        Log.i(TAG, "mStatus:" + mStatus + " 寫入總數:" + (listOfMixedTypes.isEmpty() ? 0 : listOfMixedTypes.get(0).size()) + "筆");

        // These three checks are independent ifs on exact strings. At most one can match, and an
        // unknown status refreshes nothing.
        if(mStatus.equals("SpecialFragment"))
        {

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        if(mStatus.equals("AllFramgent"))
        {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    // Passes the same list that the adapter was refreshed against, so the
                    // application object can use the downloaded columns.
                    CustomApplication.getInstance().setDate_all(listOfMixedTypes);
                }
            });
        }

        if(mStatus.equals("FreeFramgent"))
        {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    // Same as the All branch, but the list is handed to setDate_free.
                    CustomApplication.getInstance().setDate_free(listOfMixedTypes);
                }
            });
        }
    }

    /**
     * Maps each country code through the application's hash map and returns a new list of the same
     * size and order. A code with a map entry is replaced by that entry's value, and a code with
     * no entry is copied unchanged. An empty input gives an empty list.
     */
    public ArrayList<String> ChangeLoc(MainActivity mContext,ArrayList<String> _loc) {

        ArrayList<String> mstring = new ArrayList<>();

        // Also stores the application object in the app field as a side effect.
        app = (CustomApplication) mContext.getApplication();

        for(int i = 0 ; i < _loc.size(); i++){

            if(app.getHashMap().containsKey(_loc.get(i))){

                mstring.add(app.getHashMap().get(_loc.get(i)));

            }else{

                mstring.add(_loc.get(i));
            }
        }

        return mstring;
    }

    /**
     * Assigned only inside ChangeLoc, so it stays null until the first successful parse reaches
     * that call.
     */
    CustomApplication app;

}
