/*
 * Process-wide store and helper set. onCreate registers the single instance that getInstance hands
 * out, opens the TinyDB store and fills the country-name map, so lookups made after the
 * Application has started see all three. Screens and tasks push downloaded tables and values in
 * through the setters and read them back through the getters. Nothing here copies a list, so a
 * caller holding a returned table shares it with every other caller. The helpers do not touch that
 * state: md5 hashes text, region and All_mFalg translate codes, checkNetworkState queries
 * connectivity, and saveArrayList cuts one row out of a column-major table.
 */
package com.zennerel.nsshop;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.database.FirebaseDatabase;
import com.zennerel.nsshop.adapter.CustomAdapter;
import com.zennerel.nsshop.mode.PushData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Application object shared by every screen: the downloaded lists (each a column-major table,
 * list.get(column).get(row)), the values read from version.txt, the last opened game and the ad
 * and database objects MainActivity creates.
 */
public class CustomApplication extends Application {

    /**
     * Log tag used by checkNetworkState when no network is found.
     */
    String TAG = "CustomApplication";

    /**
     * Static so that code without a Context can reach the store; it stays null until
     * Application.onCreate has run, so getInstance must not be relied on earlier.
     */
    private static CustomApplication instance;

    /**
     * Created in onCreate with the application context, so getmTinyDB returns null before then.
     */
    private TinyDB mTinyDB;

    // -------各分頁的資料
    private ArrayList<ArrayList<String>> Date_spec = new ArrayList<>();
    /**
     * Each table starts as an empty list rather than null, so a screen that reads it before the
     * download finishes sees zero columns instead of failing.
     */
    private ArrayList<ArrayList<String>> Date_party = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_free = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_all = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_dlc = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_nso = new ArrayList<>();
    /**
     * There is no setter for this table; it keeps the list created here, and callers fill it in
     * place through getDate_dlc_new.
     */
    private ArrayList<ArrayList<String>> Date_dlc_new = new ArrayList<>();
    /**
     * Null until setDate_dlc_new_json is called; readers must check for null.
     */
    private JSONObject Date_dlc_new_json;

    // -------NSO 各方案的價格表 (0: data_1_30, 1: data_1_90, 2: data_2_30, 3: data_2_90, 4: data_3_cup)
    private ArrayList<ArrayList<String>> Date_nso_detail_0 = new ArrayList<>();
    /**
     * Like table 0, each plan table starts empty until its setter replaces it.
     */
    private ArrayList<ArrayList<String>> Date_nso_detail_1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_nso_detail_2 = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_nso_detail_3 = new ArrayList<>();
    private ArrayList<ArrayList<String>> Date_nso_detail_4 = new ArrayList<>();

    // -------國家代碼 → 中文國名 (與 CustomAdapter.mFalg 認得的名稱相同)
    private HashMap<String, String> mHashMap = new HashMap<>();

    // -------共用的值
    private int mCount = 0;
    /**
     * The string values default to "" so their getters never return null before being set, unless
     * a setter is passed null.
     */
    private String mToken = "";
    private String ver_2 = "";
    /**
     * GetGamehistory reads this and ver_2 at request time and sends them as the "token" and
     * "version" headers, so they must be set before such a request is started.
     */
    private String token_gb = "";
    private String hito_ti = "";
    private String banner_001 = "";
    private String mPushTime = "";
    /**
     * Unlike the strings, this list has no default and is null until setmPushData is called.
     */
    private List<PushData> mPushData;
    private Drawable mCoverDrawable;
    private String mGame_name = "";
    private String mGame_name_id = "";
    private String game_title_tw = "";
    private String _name = "";
    private String eShop_us = "";
    private String Facebook_token = "0000000000000000_0000000000000000";
    /**
     * These three are null until MainActivity hands them in through their setters.
     */
    private AdRequest mAdRequest;
    private RewardedVideoAd mRewardedVideoAd;
    private FirebaseDatabase mFirebaseDatabase;

    // mFalg holds the flag table; it is only called, never copied.
    private CustomAdapter mFalgTable = new CustomAdapter();

    @Override
    public void onCreate() {
        // The framework requires super.onCreate to be called; the fields below are set only after
        // it.
        super.onCreate();
        // Assigned before any other setup so that code triggered from here can already use
        // getInstance.
        instance = this;
        mTinyDB = new TinyDB(this);
        // Fills the country map once per process; getHashMap returns that same map afterwards.
        initHashMap();
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    /**
     * Hex MD5 of the text, lower case (MainActivity upper-cases it for the ad test device id).
     */
    public static String md5(String s) {
        // A null argument is hashed as the empty string instead of throwing.
        if (s == null) {
            s = "";
        }
        try {
            // A new digest object is made on each call, so concurrent calls share no digest state.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing, so non-ASCII text hashes by its UTF-8
            // bytes.
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte into its unsigned value: byte -1 becomes
                // 255 and prints "ff", not the sign-extended "ffffffff".
                String h = Integer.toHexString(b & 0xFF);
                // toHexString drops leading zeros, so byte 0x0A prints "a" and is padded to "0a";
                // every byte therefore adds exactly two characters, 32 in all.
                if (h.length() < 2) {
                    hex.append('0');
                }
                hex.append(h);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when one of the caught exceptions was thrown; the caller then gets ""
        // rather than a hash.
        return "";
    }

    public TinyDB getmTinyDB() {
        return mTinyDB;
    }

    /**
     * Forty two-letter codes are mapped; HashMap.get returns null for any code not listed here.
     */
    private void initHashMap() {
        mHashMap.put("HK", "香港");
        mHashMap.put("KR", "韓國");
        mHashMap.put("US", "美國");
        mHashMap.put("JP", "日本");
        mHashMap.put("DE", "德國");
        mHashMap.put("FR", "法國");
        mHashMap.put("DK", "丹麥");
        mHashMap.put("NO", "挪威");
        mHashMap.put("ES", "西班牙");
        mHashMap.put("PT", "葡萄牙");
        mHashMap.put("IT", "義大利");
        mHashMap.put("AT", "奧地利");
        mHashMap.put("BE", "比利時");
        mHashMap.put("LU", "盧森堡");
        mHashMap.put("NL", "荷蘭");
        mHashMap.put("RU", "俄羅斯");
        mHashMap.put("CH", "瑞士");
        mHashMap.put("HU", "匈牙利");
        mHashMap.put("CZ", "捷克");
        mHashMap.put("PL", "波蘭");
        mHashMap.put("GB", "英國");
        mHashMap.put("IE", "愛爾蘭");
        mHashMap.put("EE", "愛沙尼亞");
        mHashMap.put("LV", "拉脫維亞");
        mHashMap.put("LT", "立陶宛");
        mHashMap.put("FI", "芬蘭");
        mHashMap.put("SE", "瑞典");
        mHashMap.put("BG", "保加利亞");
        mHashMap.put("HR", "克羅埃西亞");
        mHashMap.put("CA", "加拿大");
        mHashMap.put("MX", "墨西哥");
        mHashMap.put("AU", "澳大利亞");
        mHashMap.put("NZ", "紐西蘭");
        mHashMap.put("ZA", "南非");
        mHashMap.put("CY", "賽普勒斯");
        mHashMap.put("RO", "羅馬尼亞");
        mHashMap.put("SI", "斯洛文尼亞");
        mHashMap.put("SK", "斯洛伐克");
        mHashMap.put("GR", "希臘");
        mHashMap.put("MT", "馬爾他");
    }

    /**
     * Two-letter country code → Chinese country name.
     */
    public HashMap<String, String> getHashMap() {
        // The live map is returned, so an entry a caller adds or removes changes it for every
        // other caller.
        return mHashMap;
    }

    /**
     * Flag drawable for a Chinese country name (or "HK"/"KR"), by CustomAdapter.mFalg. A null name
     * gets the same fallback flag as an unknown one.
     */
    public int All_mFalg(String name) {
        // Mapping null to "" before the call means mFalg never receives null.
        return mFalgTable.mFalg(name == null ? "" : name);
    }

    /**
     * Region name for the game API's numeric region codes (releaseDates and languages): 1 日本,
     * 2 美國, 3 歐洲, 4 香港, 5 韓國; any other code is 其他.
     */
    public String region(int code) {
        // Example: region(3) returns 歐洲, while region(0) and region(6) both fall to the default
        // 其他.
        switch (code) {
            case 1:
                return "日本";
            case 2:
                return "美國";
            case 3:
                return "歐洲";
            case 4:
                return "香港";
            case 5:
                return "韓國";
            default:
                return "其他";
        }
    }

    /**
     * True when a network is connected. When it is not, and this runs on the UI thread, the user is
     * told so.
     */
    public boolean checkNetworkState() {
        // getSystemService can return null; that case is treated below as having no network.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as disconnected, because
        // isConnected must also be true.
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            Log.i(TAG, "沒有網路");
            // A Toast needs a thread with a Looper, so it is shown only on the main thread;
            // callers on worker threads get only the log line and the false result.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(this, "網路連線異常，請檢查網路設定", Toast.LENGTH_LONG).show();
            }
        }
        return connected;
    }

    /**
     * One row of a column-major table: element i is mData.get(i).get(pos).
     */
    public ArrayList<String> saveArrayList(ArrayList<ArrayList<String>> mData, int pos) {
        // Precondition: every column must have at least pos + 1 entries, or get(pos) throws
        // IndexOutOfBoundsException. An empty table gives an empty row.
        ArrayList<String> tmp = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            // Example: columns [[a, b], [c, d]] with pos 1 give the row [b, d].
            tmp.add(mData.get(i).get(pos));
        }
        return tmp;
    }

    // -------各分頁的資料
    public ArrayList<ArrayList<String>> getDate_spec() {
        // The stored list itself is returned, not a copy; edits by a screen are seen by every
        // other reader.
        return Date_spec;
    }

    public void setDate_spec(ArrayList<ArrayList<String>> date_spec) {
        // Stores the caller's list by reference, so later changes the caller makes to it show up
        // here too.
        Date_spec = date_spec;
    }

    public ArrayList<ArrayList<String>> getDate_party() {
        return Date_party;
    }

    public void setDate_party(ArrayList<ArrayList<String>> date_party) {
        Date_party = date_party;
    }

    public ArrayList<ArrayList<String>> getDate_free() {
        return Date_free;
    }

    public void setDate_free(ArrayList<ArrayList<String>> date_free) {
        Date_free = date_free;
    }

    public ArrayList<ArrayList<String>> getDate_all() {
        return Date_all;
    }

    public void setDate_all(ArrayList<ArrayList<String>> date_all) {
        Date_all = date_all;
    }

    public ArrayList<ArrayList<String>> getDate_dlc() {
        return Date_dlc;
    }

    public void setDate_dlc(ArrayList<ArrayList<String>> date_dlc) {
        Date_dlc = date_dlc;
    }

    public ArrayList<ArrayList<String>> getDate_nso() {
        return Date_nso;
    }

    public void setDate_nso(ArrayList<ArrayList<String>> date_nso) {
        Date_nso = date_nso;
    }

    public ArrayList<ArrayList<String>> getDate_dlc_new() {
        // Callers fill this list in place, since it can only be reached through this getter.
        return Date_dlc_new;
    }

    public JSONObject getDate_dlc_new_json() {
        // May return null before setDate_dlc_new_json has been called.
        return Date_dlc_new_json;
    }

    public void setDate_dlc_new_json(JSONObject date_dlc_new_json) {
        Date_dlc_new_json = date_dlc_new_json;
    }

    // -------NSO 價格表
    public void setDate_nso_detail_0(ArrayList<ArrayList<String>> date) {
        // Each of these setters replaces the whole table for one plan, keeping the reference it is
        // given.
        Date_nso_detail_0 = date;
    }

    public void setDate_nso_detail_1(ArrayList<ArrayList<String>> date) {
        Date_nso_detail_1 = date;
    }

    public void setDate_nso_detail_2(ArrayList<ArrayList<String>> date) {
        Date_nso_detail_2 = date;
    }

    public void setDate_nso_detail_3(ArrayList<ArrayList<String>> date) {
        Date_nso_detail_3 = date;
    }

    public void setDate_nso_detail_4(ArrayList<ArrayList<String>> date) {
        Date_nso_detail_4 = date;
    }

    /**
     * Price table of the plan in row `row` of getDate_nso() (rows 0 to 4); an empty table for any
     * other row.
     */
    public ArrayList<ArrayList<String>> getDate_nso_detail(int row) {
        // The row index of getDate_nso() selects the matching plan table, so the two must keep the
        // same order.
        switch (row) {
            case 0:
                return Date_nso_detail_0;
            case 1:
                return Date_nso_detail_1;
            case 2:
                return Date_nso_detail_2;
            case 3:
                return Date_nso_detail_3;
            case 4:
                return Date_nso_detail_4;
            default:
                // A new empty list is made on each call, so anything added to it is lost and no
                // stored table changes.
                return new ArrayList<>();
        }
    }

    // -------共用的值
    public int getmCount() {
        // Starts at 0 until setmCount is called.
        return mCount;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getVer_2() {
        return ver_2;
    }

    public void setVer_2(String ver_2) {
        // Read by GetGamehistory at request time for its "version" header.
        this.ver_2 = ver_2;
    }

    public String getToken_gb() {
        return token_gb;
    }

    public void setToken_gb(String token_gb) {
        this.token_gb = token_gb;
    }

    public String getHito_ti() {
        return hito_ti;
    }

    public void setHito_ti(String hito_ti) {
        this.hito_ti = hito_ti;
    }

    public void setBanner_001(String banner_001) {
        this.banner_001 = banner_001;
    }

    public String getmPushTime() {
        return mPushTime;
    }

    public void setmPushTime(String mPushTime) {
        this.mPushTime = mPushTime;
    }

    public List<PushData> getmPushData() {
        return mPushData;
    }

    public void setmPushData(List<PushData> mPushData) {
        this.mPushData = mPushData;
    }

    public Drawable getmCoverDrawable() {
        return mCoverDrawable;
    }

    public void setmCoverDrawable(Drawable mCoverDrawable) {
        this.mCoverDrawable = mCoverDrawable;
    }

    public String getmGame_name() {
        return mGame_name;
    }

    public void setmGame_name(String mGame_name) {
        this.mGame_name = mGame_name;
    }

    public String getmGame_name_id() {
        return mGame_name_id;
    }

    public void setmGame_name_id(String mGame_name_id) {
        this.mGame_name_id = mGame_name_id;
    }

    public String getGame_title_tw() {
        return game_title_tw;
    }

    public void setGame_title_tw(String game_title_tw) {
        this.game_title_tw = game_title_tw;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String geteShop_us() {
        return eShop_us;
    }

    public String getFacebook_token() {
        // BaseFragment.loadNativeAd uses this value as the AdView placement id.
        return Facebook_token;
    }

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        // Null until MainActivity sets it, so getAdRequest returns null before then.
        this.mAdRequest = adRequest;
    }

    public RewardedVideoAd getmRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    public void setmRewardedVideoAd(RewardedVideoAd mRewardedVideoAd) {
        this.mRewardedVideoAd = mRewardedVideoAd;
    }

    public void setmFirebaseDatabase(FirebaseDatabase mFirebaseDatabase) {
        this.mFirebaseDatabase = mFirebaseDatabase;
    }
}
