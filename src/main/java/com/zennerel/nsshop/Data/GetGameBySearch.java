/*
 * Runs a title search against a GraphQL-style endpoint off the UI thread and turns the reply into
 * many parallel string lists, one entry per game. onPreExecute shows a progress HUD.
 * doInBackground posts the query, reads the whole response, fills the field lists and hands them
 * to Download_ok. onPostExecute then dismisses the HUD. The assembled list-of-lists goes to the
 * DownloadStatus callback and, for one status value, is also stored in the application singleton;
 * country codes are first mapped through ChangeLoc.
 */
package com.zennerel.nsshop.Data;

import android.os.AsyncTask;
import android.util.Log;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.CustomFragmentActivity;
import com.zennerel.nsshop.Interface.DownloadStatus;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.view.ProgressHUD;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes two String parameters (search key, then status), reports no progress and returns no value;
 * results leave only through Download_ok.
 */
public class GetGameBySearch extends AsyncTask<String ,Void ,Void> {
    CustomFragmentActivity context;
    DownloadStatus downloadStatus;
    ProgressHUD mHud;

    String URL;
    String TAG = "GetGameBySearch";
    /**
     * Accumulates the raw response body line by line; starting from the empty string works because
     * an AsyncTask instance can execute only once.
     */
    String result = "";
    String status;
    String searchKey;

    /**
     * Filled in a fixed order after parsing, so a list's position is the only way a consumer can
     * tell which field it holds; for example, index 0 is id, 7 is the mapped country code, 25 is
     * dealPrice and 42 is playerNumberDetail.
     */
    ArrayList<ArrayList<String>> listOfMixedTypes = new ArrayList<>();

    /**
     * Parallel lists: entry i of every list filled in the parse loop describes the same game, so
     * each loop pass must add exactly one value to each of them.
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

    /**
     * Fields from the optional "1" sub-object of a game; when it is missing, placeholders are
     * stored instead, and the two title lists fall back to the game's own twTitle and enTitle.
     */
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
     * Builds the HUD here, on the caller's thread, so onPreExecute only has to configure and show
     * it.
     */
    public GetGameBySearch(CustomFragmentActivity mContext , String mURL , DownloadStatus download){
        context = mContext;
        URL = mURL;
        mHud = new ProgressHUD(mContext , R.style.ProgressHUD);
        downloadStatus = download;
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
    }

    @Override
    protected Void doInBackground(String... strings) {
        Log.i(TAG, "searchData");
        // With no arguments the task does nothing and the HUD is just dismissed by onPostExecute.
        if(strings.length == 0) {
            return null;
        }


        HttpURLConnection urlConn;

        searchKey = strings[0];
        status = strings[1];

        // Request body for the searchGames operation, asking for page 1 with a limit of 10;
        // JSONObject.quote escapes the search key into a JSON string literal, so quotes or
        // backslashes in user input keep the body valid JSON.
        String jsonParam = "{\"operationName\":\"searchGames\",\"variables\":{\"title\":"+ JSONObject.quote(searchKey) +",\"isOnsale\":null,\"isAvaliable\":null,\"isSupportTwLang\":null,\"playerNum\":null,\"limit\":10,\"page\":1},\"query\":\"query searchGames($title: String, $isOnsale: Boolean, $isAvaliable: Boolean, $isSupportTwLang: Boolean, $playerNum: Int, $limit: Int, $page: Int) {\\n  searchGames(title: $title, isOnsale: $isOnsale, isAvaliable: $isAvaliable, isSupportTwLang: $isSupportTwLang, playerNum: $playerNum, limit: $limit, page: $page) {\\n    games {\\n      id\\n      enTitle\\n      twTitle\\n      jpTitle\\n      imgUrl\\n      minUSDPrice\\n      minTWPrice\\n      minPriceCountryCode\\n      isDiscount\\n      discountUntil\\n      discountInfo {\\n        countryCode\\n        originUSDPrice\\n        originTWDPrice\\n        discountUSDPrice\\n        discountTWDPrice\\n        __typename\\n      }\\n      isVotingName\\n      nameSuggestNum\\n      votersNum\\n      isHistoryLowest\\n      isAllChinese\\n      rateScore\\n      rateNum\\n      chineseSupport\\n      __typename\\n    }\\n    listInfo {\\n      page\\n      dataNumOfPage\\n      total\\n    }\\n }\\n}\\n\"}";
        try {
            java.net.URL url = new URL(URL);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setRequestProperty("Content-Type" , "application/json");
            // Sends the app's version value from the application singleton as a custom header on
            // every search.
            urlConn.setRequestProperty("version", CustomApplication.getInstance().getVer_2());

            // Writing the body before calling getInputStream matters: HttpURLConnection sends the
            // request when the response is first requested.
            DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());
            wr.write(jsonParam.getBytes());
            wr.flush();
            wr.close();

            // readLine drops line breaks, so the concatenated result is the body with newlines
            // removed, which JSON parsing tolerates.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }

            Log.i(TAG , "result:" + result);

            in.close();
            urlConn.disconnect();

            // Empties the lists so that values from an earlier use of this task object cannot
            // shift the per-game indexes.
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

            JSONObject reader = new JSONObject(result);
            // A reply without data.searchGames.games throws JSONException, which skips delivery
            // entirely and leaves the callback uncalled.
            JSONObject sys  = reader.getJSONObject("data").getJSONObject("searchGames");
            JSONArray sysArr = sys.getJSONArray("games");//getJSONArray得到数组
            int leg = sysArr.length();

            Log.i(TAG , "抓到總數 -- " + leg);

            for (int i = 0; i < leg; i++) {//遍历JSONArray
                JSONObject oj = sysArr.getJSONObject(i);
                // Default discount percentage when the game is not on sale; stored per game in
                // dealPrice.
                String discount = "0";

                // Keys "0" to "3" are optional sub-objects; each else branch adds a placeholder so
                // every list still grows by one and indexes stay aligned.
                if (oj.has("0")  &&!oj.isNull("0")){
                    JSONObject obj = oj.getJSONObject("0");
                    home_release_date.add(obj.getString("release_date"));
                    home_front_box_art.add(obj.getString("front_box_art"));
                    video_link.add(obj.getString("video_link"));
                }else{
                    home_release_date.add(context.getResources().getString(R.string.nodata));
                    home_front_box_art.add("");
                    video_link.add("");
                }

                if (oj.has("1") && !oj.isNull("1")){
                    JSONObject obj = oj.getJSONObject("1");
                    game.add(obj.getString("game"));
                    game_type.add(obj.getString("game_type"));
                    game_dev.add(obj.getString("game_dev"));
                    game_tw.add(obj.getString("game_tw"));
                    game_en.add(obj.getString("game_en"));
                    game_d1.add(obj.getString("game_d1"));
                    game_d2.add(obj.getString("game_d2"));
                    game_cover.add(obj.getString("game_cover"));
                }else{
                    game.add(context.getResources().getString(R.string.nodata));
                    game_type.add(context.getResources().getString(R.string.nodata));
                    game_dev.add(context.getResources().getString(R.string.nodata));
                    game_tw.add(oj.getString("twTitle"));
                    game_en.add(oj.getString("enTitle"));
                    game_d1.add(context.getResources().getString(R.string.nodata));
                    game_d2.add(context.getResources().getString(R.string.nodata));
                    game_cover.add("");
                }

                if (oj.has("2")  &&!oj.isNull("2")){
                    JSONObject obj = oj.getJSONObject("2");
                    title_jp.add(obj.getString("title"));
                    iurl.add(obj.getString("iurl"));
                }else{
                    title_jp.add(context.getResources().getString(R.string.nodata));
                    iurl.add("");
                }

                if (oj.has("3") && !oj.isNull("3")){
                    JSONObject obj = oj.getJSONObject("3");
                    us_release_date.add(obj.getString("release_date"));
                    us_images.add(obj.getString("us_images"));
                    us_url.add(obj.getString("us_url"));
                }else{
                    // US release date placeholder used when the "3" sub-object is absent or null.
                    us_release_date.add("即將發售");
                    us_images.add("");
                    us_url.add("");
                }

                // getBoolean throws if isDiscount is missing, which aborts the whole parse rather
                // than just this game.
                boolean isDis = oj.getBoolean("isDiscount");
                if (isDis){
                    // Both prices are read as ints and widened to float so the division below is
                    // not integer division; a discounted game without discountInfo throws
                    // JSONException here.
                    float originPrice = oj.getJSONObject("discountInfo").getInt("originTWDPrice");
                    float discountPrice = oj.getJSONObject("discountInfo").getInt("discountTWDPrice");
                    // Example: origin 1000, discount 700 gives 0.7, then 100 - 70 = 30, stored as
                    // "30"; a free discounted price gives 0, which is stored as "1" instead.
                    float ans = discountPrice/originPrice;
                    if (ans==0){
                        discount = "1";
                    }else{
                        discount = String.valueOf(Math.round(100 -(ans * 100)));
                    }
                }

                // Without discountInfo, prices default to "0" and codes to the empty string, so
                // consumers see zeros rather than missing entries.
                if(oj.has("discountInfo") && !oj.isNull("discountInfo")) {
                    countryCode.add(oj.getJSONObject("discountInfo").getString("countryCode"));
                    originUSDPrice.add(String.valueOf(oj.getJSONObject("discountInfo").getDouble("originUSDPrice")));
                    discountUSDPrice.add(String.valueOf(oj.getJSONObject("discountInfo").getDouble("discountUSDPrice")));
                    originTWDPrice.add(String.valueOf(oj.getJSONObject("discountInfo").getInt("originTWDPrice")));
                    discountTWDPrice.add(String.valueOf(oj.getJSONObject("discountInfo").getInt("discountTWDPrice")));
                    _typename_info_t.add(oj.getJSONObject("discountInfo").getString("__typename"));
                }else{
                    countryCode.add("");
                    originUSDPrice.add("0");
                    discountUSDPrice.add("0");
                    originTWDPrice.add("0");
                    discountTWDPrice.add("0");
                    _typename_info_t.add("");
                }

                id.add(oj.getString("id"));
                enTitle.add(oj.getString("enTitle"));
                twTitle.add(oj.getString("twTitle"));
                jpTitle.add(oj.getString("jpTitle"));
                imgUrl.add(oj.getString("imgUrl"));
                // Both minimum prices depend on minUSDPrice being present; minTWPrice is then
                // assumed to exist and is read as an int.
                if(oj.has("minUSDPrice") && !oj.isNull("minUSDPrice")) {
                    minUSDPrice.add(String.valueOf(oj.getDouble("minUSDPrice")));
                    minTWPrice.add(String.valueOf(oj.getInt("minTWPrice")));
                }else{
                    minUSDPrice.add("0");
                    minTWPrice.add("0");
                }
                minPriceCountryCode.add(oj.getString("minPriceCountryCode"));
                isDiscount.add(String.valueOf(oj.getBoolean("isDiscount")));
                discountUntil.add(oj.getString("discountUntil"));
                isVotingName.add(String.valueOf(oj.getBoolean("isVotingName")));

                // has() only checks for the key; a key that is present but null still reaches
                // getInt.
                if(oj.has("nameSuggestNum")) {
                    nameSuggestNum.add(String.valueOf(oj.getInt("nameSuggestNum")));
                }else{
                    nameSuggestNum.add("0");
                }
                votersNum.add(String.valueOf(oj.getInt("votersNum")));
                isHistoryLowest.add(String.valueOf(oj.getBoolean("isHistoryLowest")));

                if(oj.has("isAllChinese")) {
                    isAllChinese.add(String.valueOf(oj.getBoolean("isAllChinese")));
                }else{
                    isAllChinese.add("false");
                }
                rateScore.add(String.valueOf(oj.getInt("rateScore")));
                // Absent or null rateNum is recorded as "0".
                rateNum.add(String.valueOf(oj.has("rateNum") && !oj.isNull("rateNum") ? oj.getInt("rateNum") : 0));
                chineseSupport.add(oj.getString("chineseSupport"));
                _typename.add(oj.getString("__typename"));
                dealPrice.add(discount);

                // Optional field; absent becomes the empty string so this list stays as long as
                // the others.
                if(oj.has("playerNumberDetail")) {
                    playerNumberDetail.add(oj.getString("playerNumberDetail"));
                }else{
                    playerNumberDetail.add("");
                }
            }

            // Order of these adds defines the index contract consumers rely on; inserting or
            // reordering a list shifts every later index.
            listOfMixedTypes.add(id);
            listOfMixedTypes.add(enTitle);
            listOfMixedTypes.add(twTitle);
            listOfMixedTypes.add(jpTitle);
            listOfMixedTypes.add(imgUrl);
            listOfMixedTypes.add(minUSDPrice);
            listOfMixedTypes.add(minTWPrice);
            // Only the minimum-price country code is mapped; countryCode from discountInfo is
            // added unmapped.
            listOfMixedTypes.add(ChangeLoc(minPriceCountryCode));
            listOfMixedTypes.add(isDiscount);
            listOfMixedTypes.add(discountUntil);
            listOfMixedTypes.add(countryCode);
            listOfMixedTypes.add(originUSDPrice);
            listOfMixedTypes.add(originTWDPrice);
            listOfMixedTypes.add(discountUSDPrice);
            listOfMixedTypes.add(discountTWDPrice);
            listOfMixedTypes.add(_typename_info_t);
            listOfMixedTypes.add(isVotingName);
            listOfMixedTypes.add(nameSuggestNum);
            listOfMixedTypes.add(votersNum);
            listOfMixedTypes.add(isHistoryLowest);
            listOfMixedTypes.add(isAllChinese);
            listOfMixedTypes.add(rateScore);
            listOfMixedTypes.add(rateNum);
            listOfMixedTypes.add(chineseSupport);
            listOfMixedTypes.add(_typename);
            listOfMixedTypes.add(dealPrice);

            listOfMixedTypes.add(game);
            listOfMixedTypes.add(game_type);
            listOfMixedTypes.add(game_dev);
            listOfMixedTypes.add(game_tw);
            listOfMixedTypes.add(game_en);
            listOfMixedTypes.add(game_d1);
            listOfMixedTypes.add(game_d2);
            listOfMixedTypes.add(game_cover);

            listOfMixedTypes.add(home_release_date);
            listOfMixedTypes.add(home_front_box_art);

            listOfMixedTypes.add(title_jp);
            listOfMixedTypes.add(iurl);

            listOfMixedTypes.add(video_link);

            listOfMixedTypes.add(us_release_date);
            listOfMixedTypes.add(us_images);
            listOfMixedTypes.add(us_url);

            listOfMixedTypes.add(playerNumberDetail);

            // Reached only when the request and the whole parse succeeded, so failures give no
            // callback at all.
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
     * Runs on the background thread, since doInBackground calls it directly, so the callback
     * receives the lists before onPostExecute runs.
     */
    public void Download_ok(){
        Log.i(TAG, "mStatus:" + status + " 寫入總數:" + listOfMixedTypes.size() + "筆");
        // status is compared with the literal "AllFramgent"; only then is the result cached in the
        // application singleton as well.
        if (status.equals("AllFramgent")){
            CustomApplication.getInstance().setDate_all(listOfMixedTypes);
        }
        // Passes the same list object that is cached, not a copy, so later changes through either
        // reference are seen by both.
        downloadStatus.Result(listOfMixedTypes);
    }

    /**
     * Returns a new list of the same size and order, replacing each code that is a key in the
     * application's hash map with its mapped value; codes with no entry are copied unchanged, so
     * unknown codes still appear in the output.
     */
    public ArrayList<String> ChangeLoc(ArrayList<String> _loc){
        ArrayList<String> temp = new ArrayList<>();
        for(int i = 0 ; i < _loc.size() ; i ++){
            if(CustomApplication.getInstance().getHashMap().containsKey(_loc.get(i))) {
                temp.add(CustomApplication.getInstance().getHashMap().get(_loc.get(i)));
            }else{
                temp.add(_loc.get(i));
            }
        }
        return temp;
    }
}
