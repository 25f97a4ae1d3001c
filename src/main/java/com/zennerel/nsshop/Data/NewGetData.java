/*
 * Downloads a JSON array of store entries on a worker thread and turns it into a column table,
 * with one ArrayList<String> per field, where row i of every column describes element i of the
 * array. doInBackground takes a URL and a status tag, refills the per-field lists and appends them
 * in a fixed order to listOfMixedTypes. It then calls Download_ok, which hands that table to the
 * CustomApplication setter chosen by the tag. onPreExecute shows the HUD on the UI thread, and for
 * the "SpecialFragment" tag Download_ok also animates the gif loading overlay away and cancels the
 * HUD. Country codes pass through ChangeLoc before they are stored.
 */
package com.zennerel.nsshop.Data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * An instance carries the state of one download in its fields, and an AsyncTask can be executed
 * only once, so each fetch needs a new object.
 */
public class NewGetData extends AsyncTask<String, Void, Void> {

    String URL;
    String TAG = "NewGetData";

    /**
     * The published table is a list of columns, not rows. A column's position is fixed by the
     * order of the add calls at the end of doInBackground.
     */
    ArrayList<ArrayList<String>> listOfMixedTypes = new ArrayList<ArrayList<String>>();

    /**
     * Every column holds Strings, so numbers and booleans are stored through String.valueOf; for
     * example, true becomes "true" and an int price of 1290 becomes "1290".
     */
    ArrayList<String> id = new ArrayList<>();
    ArrayList<String> enTitle = new ArrayList<>();
    ArrayList<String> twTitle = new ArrayList<>();
    ArrayList<String> jpTitle = new ArrayList<>();
    ArrayList<String> imgUrl = new ArrayList<>();

    ArrayList<String> minUSDPrice = new ArrayList<>();
    ArrayList<String> minTWPrice = new ArrayList<String>();
    ArrayList<String> minPriceCountryCode = new ArrayList<String>();

    ArrayList<String> isDiscount = new ArrayList<String>();
    ArrayList<String> discountUntil = new ArrayList<String>();

    ArrayList<String> discountInfo = new ArrayList<String>();

    ArrayList<String> countryCode = new ArrayList<String>();
    ArrayList<String> originUSDPrice = new ArrayList<String>();
    ArrayList<String> originTWDPrice = new ArrayList<String>();
    ArrayList<String> discountUSDPrice = new ArrayList<String>();
    ArrayList<String> discountTWDPrice = new ArrayList<String>();
    ArrayList<String> _typename_info_t = new ArrayList<String>();

    ArrayList<String> isVotingName = new ArrayList<String>();
    ArrayList<String> nameSuggestNum = new ArrayList<String>();
    ArrayList<String> votersNum = new ArrayList<String>();
    ArrayList<String> isHistoryLowest = new ArrayList<String>();
    ArrayList<String> isAllChinese = new ArrayList<String>();
    ArrayList<String> rateScore = new ArrayList<String>();
    ArrayList<String> rateNum = new ArrayList<String>();
    ArrayList<String> chineseSupport = new ArrayList<String>();
    ArrayList<String> _typename = new ArrayList<String>();

    /**
     * Discount percentage of each entry as text, "0" when the entry is not discounted.
     */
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

    ArrayList<String> playerNumberDetail = new ArrayList<>();
    /**
     * Selects the destination in Download_ok. The default value matches none of its branches, so
     * nothing is published unless a tag is passed in.
     */
    String mStatus = "NewGetData";
    ProgressHUD mHud;

    /**
     * Loading overlay views, set only by the five-argument constructor. The "SpecialFragment"
     * branch of Download_ok dereferences them, so that tag needs this constructor.
     */
    GifImageView mGifImageView;
    View mGifImageView_bg;
    TextView mGifText;
    Activity context;

    /**
     * Leaves the gif views null, so this form fits only tags other than "SpecialFragment".
     */
    public NewGetData(Activity mContext , ProgressHUD _hub) {
        this.mHud = _hub;
        this.context = mContext;
    }

    public NewGetData(Activity mContext , ProgressHUD _hub , GifImageView _mGifImageView , View gifImageViewBg , TextView gifText) {
        this.mHud = _hub;
        this.context = mContext;
        this.mGifImageView = _mGifImageView;
        this.mGifImageView_bg = gifImageViewBg;
        this.mGifText = gifText;
    }

    /**
     * Runs on the UI thread before doInBackground, and mHud must be non-null. In this class only
     * the "SpecialFragment" animation path cancels the HUD shown here.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mHud.setMessage(context.getResources().getString(R.string.update));
        mHud.show();
        mHud.startUse();

    }

    /**
     * Runs on the UI thread after doInBackground. Publishing has already happened on the worker
     * thread, so this only logs.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Log.i(TAG, "onPostExecute");

    }

    /**
     * strings[0] is the URL and strings[1] is the status tag. This runs on a worker thread, so
     * Download_ok runs here too and must move any view work to the UI thread.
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
            // Only a 200 reply is read and parsed. Any other code goes straight to disconnect and
            // leaves the table empty.
            if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                String line;
                String result = "";

                // readLine strips line breaks, so the body is joined into a single line; JSON does
                // not depend on them.
                while ((line = br.readLine()) != null) {

                    result += line;
                }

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

                playerNumberDetail.clear();

                // The body must be a JSON array at its top level. An object or malformed text
                // throws here, before any column is added to listOfMixedTypes.
                JSONArray jsonArray = new JSONArray(result);
                int total = jsonArray.length();

                Log.i(TAG, "抓到總數 -- " + total);

                // Every branch adds exactly one value per list for each element, using
                // placeholders when a section is missing, so all lists keep the same length. A
                // JSONException from any required key ends the whole parse, and Download_ok then
                // publishes the list without the new columns.
                for (int i = 0 ; i < total ; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // Section "0" supplies the release date, box art and video link, and when it
                    // is present all three keys are required. When it is absent or JSON null, the
                    // date gets the localized nodata text and the other two get empty strings.
                    if (obj.has("0") && ! obj.isNull("0")) {
                        home_release_date.add(obj.getJSONObject("0").getString("release_date"));
                        home_front_box_art.add(obj.getJSONObject("0").getString("front_box_art"));
                        video_link.add(obj.getJSONObject("0").getString("video_link"));
                    }
                    else{
                        home_release_date.add(context.getResources().getString(R.string.nodata));
                        home_front_box_art.add("");
                        video_link.add("");
                    }

                    // When section "1" is absent, both title columns fall back to the element's
                    // own "title" key, which must then exist. The other text columns get nodata,
                    // and the cover gets an empty string.
                    if (obj.has("1") && !obj.isNull("1")) {
                        game.add(obj.getJSONObject("1").getString("game"));
                        game_type.add(obj.getJSONObject("1").getString("game_type"));
                        game_dev.add(obj.getJSONObject("1").getString("game_dev"));
                        game_tw.add(obj.getJSONObject("1").getString("game_tw"));
                        game_en.add(obj.getJSONObject("1").getString("game_en"));
                        game_d1.add(obj.getJSONObject("1").getString("game_d1"));
                        game_d2.add(obj.getJSONObject("1").getString("game_d2"));
                        game_cover.add(obj.getJSONObject("1").getString("game_cover"));
                    }

                    else{
                        game.add(context.getResources().getString(R.string.nodata));
                        game_type.add(context.getResources().getString(R.string.nodata));
                        game_dev.add(context.getResources().getString(R.string.nodata));
                        game_tw.add(obj.getString("title"));
                        game_en.add(obj.getString("title"));
                        game_d1.add(context.getResources().getString(R.string.nodata));
                        game_d2.add(context.getResources().getString(R.string.nodata));
                        game_cover.add("");
                    }

                    // Section "2" gives the Japanese title and an image URL. Without it, the title
                    // column gets nodata and the URL column gets an empty string.
                    if (obj.has("2") && !obj.isNull("2")) {
                        title_jp.add(obj.getJSONObject("2").getString("title"));
                        iurl.add(obj.getJSONObject("2").getString("iurl"));
                    }
                    else{
                        title_jp.add(context.getResources().getString(R.string.nodata));
                        iurl.add("");
                    }

                    // The fallback date for a missing section "3" is a fixed literal, not a string
                    // resource, so it does not follow the app's language setting.
                    if (obj.has("3") && !obj.isNull("3")) {
                        us_release_date.add(obj.getJSONObject("3").getString("release_date"));
                        us_images.add(obj.getJSONObject("3").getString("us_images"));
                        us_url.add(obj.getJSONObject("3").getString("us_url"));
                    }
                    else{
                        us_release_date.add("即將發售");
                        us_images.add("");
                        us_url.add("");
                    }

                    //價格
                    String _deal_price = "0";
                    // The percentage comes from the TWD prices, which getInt reads as ints. With
                    // origin 1000 and discount 700, the ratio is 0.7, and 100 - 70 rounds to 30,
                    // giving "30". A discount price of 0 gives a ratio of 0 and the text "1". The
                    // "isDiscount" key is required, and when it is true, "discountInfo" must hold
                    // both TWD prices.
                    if (obj.getBoolean("isDiscount")) {
                        float originPrice = obj.getJSONObject("discountInfo").getInt("originTWDPrice");
                        float discountPrice = obj.getJSONObject("discountInfo").getInt("discountTWDPrice");
                        float ratio = discountPrice/originPrice;
                        _deal_price = String.valueOf(ratio == 0 ? "1" : Math.round(100-(ratio * 100)));
                    }

                    // USD prices are read as doubles and TWD prices as ints, so a USD price of 20
                    // is stored as "20.0" and 19.99 as "19.99". Without discountInfo, the code
                    // column gets "" and every price gets "0".
                    if (obj.has("discountInfo") && !obj.isNull("discountInfo")) {

                        countryCode.add(obj.getJSONObject("discountInfo").getString("countryCode"));
                        originUSDPrice.add(String.valueOf(obj.getJSONObject("discountInfo").getDouble("originUSDPrice")));
                        discountUSDPrice.add(String.valueOf(obj.getJSONObject("discountInfo").getDouble("discountUSDPrice")));
                        originTWDPrice.add(String.valueOf(obj.getJSONObject("discountInfo").getInt("originTWDPrice")));
                        discountTWDPrice.add(String.valueOf(obj.getJSONObject("discountInfo").getInt("discountTWDPrice")));
                        _typename_info_t.add(obj.getJSONObject("discountInfo").getString("__typename"));
                    }
                    else {
                        countryCode.add("");
                        originUSDPrice.add("0");
                        discountUSDPrice.add("0");
                        originTWDPrice.add("0");
                        discountTWDPrice.add("0");
                        _typename_info_t.add("");
                    }

                    // These five keys have no fallback, unlike the optional sections above.
                    id.add(obj.getString("id"));
                    enTitle.add(obj.getString("enTitle"));
                    twTitle.add(obj.getString("twTitle"));
                    jpTitle.add(obj.getString("jpTitle"));
                    imgUrl.add(obj.getString("imgUrl"));

                    // minTWPrice is read only when minUSDPrice is present and non-null, and in
                    // that case it is required.
                    if (obj.has("minUSDPrice") && !obj.isNull("minUSDPrice")) {
                        minUSDPrice.add(String.valueOf(obj.getDouble("minUSDPrice")));
                        minTWPrice.add(String.valueOf(obj.getInt("minTWPrice")));
                    }
                    else {
                        minUSDPrice.add("0");
                        minTWPrice.add("0");
                    }

                    // minPriceCountryCode, isDiscount, discountUntil, isVotingName, votersNum,
                    // isHistoryLowest, rateScore, chineseSupport and __typename also have no
                    // fallback.
                    minPriceCountryCode.add(obj.getString("minPriceCountryCode"));
                    isDiscount.add(String.valueOf(obj.getBoolean("isDiscount")));
                    discountUntil.add(obj.getString("discountUntil"));

                    isVotingName.add(String.valueOf(obj.getBoolean("isVotingName")));

                    // An optional count; when the key is missing, the column gets "0".
                    if(obj.has("nameSuggestNum"))
                        nameSuggestNum.add(String.valueOf(obj.getInt("nameSuggestNum")));
                    else
                        nameSuggestNum.add("0");
                    votersNum.add(String.valueOf(obj.getInt("votersNum")));
                    isHistoryLowest.add(String.valueOf(obj.getBoolean("isHistoryLowest")));

                    // When the key is missing, the column gets "false".
                    if (obj.has("isAllChinese"))
                        isAllChinese.add(String.valueOf(obj.getBoolean("isAllChinese")));
                    else
                        isAllChinese.add("false");

                    rateScore.add(String.valueOf(obj.getInt("rateScore")));

                    // When the key is missing or null, the column gets "0".
                    if (obj.has("rateNum") && ! obj.isNull("rateNum"))
                        rateNum.add(String.valueOf(obj.getInt("rateNum")));
                    else
                        rateNum.add(String.valueOf(0));

                    chineseSupport.add(obj.getString("chineseSupport"));

                    _typename.add(obj.getString("__typename"));

                    dealPrice.add(_deal_price);

                    //playerNumberDetail
                    if (obj.has("playerNumberDetail"))
                        playerNumberDetail.add(obj.getString("playerNumberDetail"));
                    else
                        playerNumberDetail.add("");
                }

                // The add order sets each column's index for anyone reading the published table,
                // from 0 for id up to 42 for playerNumberDetail, as the inline markers note.
                // Inserting or moving a line here shifts every later index.
                listOfMixedTypes.add(id);
                listOfMixedTypes.add(enTitle);
                listOfMixedTypes.add(twTitle);
                listOfMixedTypes.add(jpTitle);
                listOfMixedTypes.add(imgUrl);
                listOfMixedTypes.add(minUSDPrice);
                listOfMixedTypes.add(minTWPrice);
                // Column 7 holds the country codes after mapping through ChangeLoc, not the raw
                // codes.
                listOfMixedTypes.add(ChangeLoc(minPriceCountryCode));
                listOfMixedTypes.add(isDiscount); //8
                listOfMixedTypes.add(discountUntil);
                listOfMixedTypes.add(countryCode); //10
                listOfMixedTypes.add(originUSDPrice);
                listOfMixedTypes.add(originTWDPrice); //12
                listOfMixedTypes.add(discountUSDPrice);
                listOfMixedTypes.add(discountTWDPrice);
                listOfMixedTypes.add(_typename_info_t);
                listOfMixedTypes.add(isVotingName); //16
                listOfMixedTypes.add(nameSuggestNum);
                listOfMixedTypes.add(votersNum);
                listOfMixedTypes.add(isHistoryLowest);
                listOfMixedTypes.add(isAllChinese);
                listOfMixedTypes.add(rateScore);
                listOfMixedTypes.add(rateNum);
                listOfMixedTypes.add(chineseSupport);
                listOfMixedTypes.add(_typename);
                listOfMixedTypes.add(dealPrice); //25

                listOfMixedTypes.add(game);//26
                listOfMixedTypes.add(game_type);
                listOfMixedTypes.add(game_dev); //28
                listOfMixedTypes.add(game_tw);
                listOfMixedTypes.add(game_en);
                listOfMixedTypes.add(game_d1); //31
                listOfMixedTypes.add(game_d2);
                listOfMixedTypes.add(game_cover);

                listOfMixedTypes.add(home_release_date);//34
                listOfMixedTypes.add(home_front_box_art);

                listOfMixedTypes.add(title_jp); //36
                listOfMixedTypes.add(iurl);

                listOfMixedTypes.add(video_link);

                listOfMixedTypes.add(us_release_date);//39
                listOfMixedTypes.add(us_images);
                listOfMixedTypes.add(us_url);//41

                listOfMixedTypes.add(playerNumberDetail);//42
                br.close();
            }
            // Disconnect and publishing happen for non-200 responses too.
            urlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also after a failure, so the waiting overlay and HUD are released.
        Download_ok();

        return null;
    }

    /**
     * Called from doInBackground, so it runs on the worker thread. Each tag selects one
     * CustomApplication setter, and tags are compared exactly as spelled, so a tag that matches
     * none of them publishes nothing.
     */
    public void Download_ok() {

        Log.i(TAG,"mStatus:" + mStatus + " 寫入總數:" + listOfMixedTypes.size() + "筆");

        if (mStatus.equals("SpecialFragment")) {
            CustomApplication.getInstance().setDate_spec(listOfMixedTypes);
            // Animating views has to happen on the UI thread, so the animation is posted with
            // runOnUiThread. The table is stored before that.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Slides the gif down by its own height while fading it out over 300 ms, then
                    // removes the gif and its text from the layout.
                    mGifImageView.animate()
                            .translationY(mGifImageView.getHeight())
                            .alpha(0.0f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mGifImageView.setVisibility(View.GONE);
                                    mGifText.setVisibility(View.GONE);
                                }
                            });

                    // The background runs for 310 ms, so it ends after the gif, and the HUD is
                    // cancelled only when this animation ends.
                    mGifImageView_bg.animate()
                            .translationY(mGifImageView_bg.getHeight())
                            .alpha(0.0f)
                            .setDuration(310)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mGifImageView_bg.setVisibility(View.GONE);
                                    mHud.cancel();
                                }
                            });

                }
            });

        }

        if (mStatus.equals("AllFramgent"))
            CustomApplication.getInstance().setDate_all(listOfMixedTypes);

        if (mStatus.equals("FreeFramgent"))
            CustomApplication.getInstance().setDate_free(listOfMixedTypes);

        if (mStatus.equals("PartyFramgent"))
            CustomApplication.getInstance().setDate_party(listOfMixedTypes);

        if (mStatus.equals("DlcFramgent"))
            CustomApplication.getInstance().setDate_dlc(listOfMixedTypes);

    }

    /**
     * Returns a new list with the same size and order as the input. Each code that has an entry in
     * the application's hash map is replaced by that entry's value, and any other code is copied
     * unchanged; an empty input gives an empty list.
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
