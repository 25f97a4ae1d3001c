/*
 * Shows the detail screen for one game and keeps it in step with the server. The launching intent
 * supplies a game-detail JSON and a list of fields read by position. From these it fills the
 * header (title, cover with a blurred backdrop, price, discount end, history low, favorite state)
 * and builds a five- or six-page tab pager whose pages receive the price, info, screenshot and
 * comment data. onCreate fixes the order: build the rating popup, parse the extras (which also
 * starts the price-history and second-detail requests), derive mKey from the parsed id, send the
 * comment, view-count and rating requests, bind and fill the header, then create the tabs and
 * pager adapter. getHistoryInfo, sendTabView_2 and dbresponse parse later JSON answers and either
 * update header views or push data into pages looked up by pager position.
 */
package com.zennerel.nsshop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zennerel.nsshop.Data.Comm;
import com.zennerel.nsshop.Data.DBServer_3;
import com.zennerel.nsshop.Data.GetGameInfo_2;
import com.zennerel.nsshop.Data.GetGamehistory;
import com.zennerel.nsshop.Data.GetWebImg;
import com.zennerel.nsshop.Data.Recomm;
import com.zennerel.nsshop.FragmentInfo.TabView_1;
import com.zennerel.nsshop.FragmentInfo.TabView_2;
import com.zennerel.nsshop.FragmentInfo.TabView_3;
import com.zennerel.nsshop.FragmentInfo.TabView_4;
import com.zennerel.nsshop.FragmentInfo.TabView_5;
import com.zennerel.nsshop.FragmentInfo.TabView_6;
import com.zennerel.nsshop.Interface.Baseface;
import com.zennerel.nsshop.Interface.IBtnCallListener;
import com.zennerel.nsshop.Interface.Infointerface;
import com.zennerel.nsshop.adapter.CommAdapter;
import com.zennerel.nsshop.adapter.FragmentTabHost;
import com.zennerel.nsshop.adapter.ImageAdapter;
import com.zennerel.nsshop.adapter.RecommStarAdapter;
import com.zennerel.nsshop.adapter.ScreenSlidePagerAdapter_2;
import com.zennerel.nsshop.mode.KeyBoardUI;
import com.zennerel.nsshop.mode.ViewHolder_InFo;
import com.zennerel.nsshop.view.ImageFilter;
import com.zennerel.nsshop.view.ProgressHUD;
import com.zennerel.nsshop.view.PromptDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods read and write the fields of this one activity, so the order in onCreate matters:
 * parsing must fill the price and title fields before setData, initView and the request methods
 * use them. Every page is reached by casting the page at a pager position, so the order of
 * fragmentArray and fragmentArray_2 ties TabView_2 to position 1, TabView_3 to position 3 and
 * TabView_4 to position 4.
 */
@SuppressWarnings("ALL")
public class InfoActivity extends CustomFragmentActivity
        implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener , RatingBar.OnRatingBarChangeListener, IBtnCallListener, Baseface, Infointerface
{
    // -----------------------------UI
    ViewHolder_InFo holder_info;

    /**
     * mViewPager and vp are both looked up from R.id.pager, so they refer to the same pager. The
     * position lookups in sendToTable_*, Play and sendTabView_2 go through mViewPager, while tab
     * syncing goes through vp.
     */
    ViewPager mViewPager ;
    private FragmentTabHost mTabHost;
    private ViewPager vp ;
    private LayoutInflater layoutInflater ;
    private TabWidget widget ;
    private View mTabItemView;
    private TextView mTabTextView;
    ImageView
            _cover_info,
            _back_img01,
            _shop, _share, _love, _rec;

    TextView _title_info , _support , _now_price, _spec_pric , _now_price_loc,
            _fbase_clicktime, _history_price, _history_loc;
    ImageView _history_flag;
    ProgressBar _wait_info;
    LinearLayout _history_hl;
    WindowManager.LayoutParams lp_2;
    PopupWindow window;
    PopupWindow windowRec;
    WindowManager.LayoutParams mRecView;
    ClipboardManager cmb;
    GetWebImg ImgCache;
    String mDate, mImg = "";
    ProgressDialog pDialog;
    View contentViewRec;
    RatingBar mRatingBar;
    EditText mRecom_ed, mComm_edit;
    ImageButton mRecommButton;
    AdView mAdView;
    AdRequest adRequest;
    ProgressHUD mHud;
    View madapter_header;
    String mFB_id, mFB_email, mFB_name;
    ImageAdapter adapter;
    InputMethodManager imm;
    Bitmap blurBitmap;
    PromptDialog mPromptDialog;
    CommAdapter mCommAdapter;
    RecommStarAdapter mRecommStarAdapter;
    ScreenSlidePagerAdapter_2 mScreenSlidePagerAdapter_2;
    MediaController mediacontroller;
    ImageView mCover, mCover_info, mLove_info, mback_img01;
    ListView mListView, mListview, mListview_2;
    ProgressBar mProgressBar;
    IBtnCallListener mBtnCallListener;
    Infointerface minfoface;
    Bundle mBundle, mBundle_2;
    View.OnClickListener OnCommListener;
    TextView mTitle, mLower_time;
    boolean Firstopen, isOpen;
    List<Comm> mCommList;
    List<Recomm> mRecommL;
    /**
     * mKey is copied from _id in initFireBaseData_1 and is the key every server request in this
     * class sends. game_title is the cleaned title passed to the pager adapter and the comment
     * page. The underscore strings start empty so that equals checks work before parsing, or when
     * it fails.
     */
    String mKey = "", game_title = "",
            _hito = "", _id = "", _enTitle = "", _twTitle = "", _jpTitle = "", _minUSDPrice = "", _minTWPrice = "", _minCUPrice = "", _minPriceCountryCode = "",
            _imgUrl = "", _isDiscount = "", _discountUntil = "", _countryCode_info = "", _originUSDPrice = "", _originTWDPrice = "",
            _discountUSDPrice = "", _discountTWDPrice = "", _isHistoryLowest = "", _isAllChinese = ""
            ;
    /**
     * Filled by getHistoryInfo. An empty _history_price_text means no lowest-price record was
     * found, and the history views are then hidden.
     */
    String _history_price_text = "", _history_countryCode = "", _history_countryName = "", _history_date = "";
    /**
     * Parallel per-country lists: position i in each describes the same entry of the prices array.
     * They are created in onCreate before processExtraData appends to them.
     */
    ArrayList<String> _countryCode, _countryName, _usdPrice, _twPrice, _usdDiscountPrice, _twDiscountPrice,
            _localPrice, _releaseregion, _releaseDates, _langregion, _langlang
            ;
    String _langlangs = "", _description = "", _releaseDate = "", _langs = "", _publisher = "", _developer = "",
           _categories = "", _youtubeId = "", _numberOfPlayers = "", _rateScore = "", _rateNum = "",
            _eShopUrl = "", _screenshots = "";
    /**
     * _hasDlc chooses between the five-tab and six-tab arrays in initView and getTabItemView. It
     * only has its real value after AnalyticsData, which runs before both.
     */
    Boolean _hasDlc = false;
    ArrayList<String> playerNumberDetail;
    /**
     * setData fills these from the JSON at date_info position 42. It adds them to
     * playerNumberDetail in the order local max/min, offline max/min, online max/min, and
     * sendTabView_2 passes that list as the fifth entry of _info_2_new.
     */
    String local_max = "", local_min = "", offline_max = "", offline_min = "", online_max = "", online_min = "";
    // 地區
    String _loc = "{\"all_loc\":[\"AUS\",\"AUT\",\"BEL\",\"BGR\",\"CAN\",\"HRV\",\"CYP\",\"CZE\",\"DNK\",\"EST\",\"FIN\",\"FRA\"," +
            "\"DEU\",\"GRC\",\"HUN\",\"IRL\",\"ITA\",\"JPN\",\"LVA\",\"LTU\",\"LUX\",\"MLT\",\"MEX\",\"NLD\",\"NZL\",\"NOR\"," +
            "\"POL\",\"PRT\",\"ROU\",\"RUS\",\"SVK\",\"SVN\",\"ZAF\",\"ESP\",\"SWE\",\"CHE\",\"GBR\",\"USA\"]}";
    String TAG = "InfoActivity";
    // -------從圖鑑取得資訊
    ArrayList<ArrayList<String>>_prices = new ArrayList<>();
    ArrayList<String>_info = new ArrayList<>();
    ArrayList<String>_info_2 = new ArrayList<>();
    /**
     * Collects release regions, release dates, language regions, language lists and player counts,
     * in that order, for TabView_2.
     */
    ArrayList<ArrayList<String>>_info_2_new = new ArrayList<>();
    /**
     * Replaced by the intent's data_info extra. setData reads it at fixed positions (0 to 4, 23,
     * 33, 37, 40 and optionally 42), and mFav stores it whole.
     */
    ArrayList<String>date_info = new ArrayList<>();
    ArrayList<String>date_info_ori = new ArrayList<>();

    ArrayList<String>all_loc_falg = new ArrayList<>();

    /**
     * Each index pairs a fragment class with the label at the same index in textViewArray, and a
     * page's pager position equals its index here.
     */
    private Class fragmentArray[] = {
                    TabView_1.class,
            TabView_2.class,
            TabView_5.class,
            TabView_3.class,
            TabView_4.class
    };

    private int textViewArray[] = {
            R.string.tab_1,
            R.string.tab_2,
            R.string.tab_5,
            R.string.tab_3,
            R.string.tab_4
    };
    /**
     * The same as fragmentArray with TabView_6 appended, used only when the game has DLC. Keep
     * each class array and its label array the same length and order.
     */
    private Class fragmentArray_2[] = {
                    TabView_1.class,
            TabView_2.class,
            TabView_5.class,
            TabView_3.class,
            TabView_4.class,
            TabView_6.class
    };

    private int textViewArray_2[] = {
            R.string.tab_1,
            R.string.tab_2,
            R.string.tab_5,
            R.string.tab_3,
            R.string.tab_4,
            R.string.tab_6
    };

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    /**
     * Reads two extras from the current intent: the detail JSON under data, which goes to
     * AnalyticsData, and the positional list under data_info. With no extras at all, date_info
     * stays the empty list it was created with and every parsed field keeps its default.
     */
    private void processExtraData() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {

            mDate = mBundle.getString("data");
            AnalyticsData(mDate);
            if (_prices.size() > 0)
            {
                Log.i(TAG,"數據資料總共有 data:" + _prices.size());
            }

            date_info = mBundle.getStringArrayList("data_info");
            if (date_info.size() > 0)
            {
                Log.i(TAG,"數據資料總共有 data_info:" + date_info.size());
            }
        }
    }

    /**
     * Parses data.fetchGameDetail into fields. The basic object gives titles, lowest prices and
     * discount flags; the prices array gives one row per country; the other keys give the
     * description, release date, first language list, companies, categories, video id, player
     * count, rating, store link, DLC flag and screenshots. A missing key or wrong type throws
     * JSONException and skips the rest of the try block, so later fields keep their earlier
     * values. After that, the price-history and second-detail requests are always started with
     * _id.
     */
    public void AnalyticsData(String Data)
    {
        try {
            JSONObject mjson = new JSONObject(Data);

            JSONObject mbasic = mjson.getJSONObject("data").getJSONObject("fetchGameDetail").getJSONObject("basic");
            _id = mbasic.getString("id");
            _enTitle = mbasic.getString("enTitle");
            _twTitle = mbasic.getString("twTitle");
            _jpTitle = mbasic.getString("jpTitle");
            // A JSON null minUSDPrice means there is no price data, so both lowest prices become
            // "0" and the country becomes JP. An absent key instead throws from get and lands in
            // the catch.
            if (mbasic.get("minUSDPrice") != JSONObject.NULL) {
                _minUSDPrice = String.valueOf(mbasic.getDouble("minUSDPrice"));
                _minTWPrice = String.valueOf(mbasic.getInt("minTWPrice"));
                _minPriceCountryCode = mbasic.getString("minPriceCountryCode");
            } else {
                _minUSDPrice = "0";
                _minTWPrice = "0";
                _minPriceCountryCode = "JP";
            }
            // A missing or null minCUPrice becomes "0", which setData reads as not set.
            if (mbasic.has("minCUPrice") && ! mbasic.isNull("minCUPrice"))
            {
                _minCUPrice = String.valueOf(mbasic.getInt("minCUPrice"));
            } else
            {
                _minCUPrice = "0";
            }
            _imgUrl = mbasic.getString("imgUrl");
            _isDiscount = String.valueOf(mbasic.getBoolean("isDiscount"));
            _discountUntil = mbasic.getString("discountUntil");
            // discountInfo is read only when it is not null. Otherwise its five fields keep their
            // previous values.
            if (mbasic.get("discountInfo") != JSONObject.NULL) {
                JSONObject mDiscountInfo = mbasic.getJSONObject("discountInfo");
                _countryCode_info = mDiscountInfo.getString("countryCode");
                _originUSDPrice = String.valueOf(mDiscountInfo.getInt("originUSDPrice"));
                _originTWDPrice = String.valueOf(mDiscountInfo.getInt("originTWDPrice"));
                _discountUSDPrice = String.valueOf(mDiscountInfo.getInt("discountUSDPrice"));
                _discountTWDPrice = String.valueOf(mDiscountInfo.getInt("discountTWDPrice"));
            }
            _isHistoryLowest = String.valueOf(mbasic.getBoolean("isHistoryLowest"));
            _isAllChinese = String.valueOf(mbasic.getBoolean("isAllChinese"));

            JSONObject mfetchGameDetail = mjson.getJSONObject("data").getJSONObject("fetchGameDetail");

            JSONArray mprices = mfetchGameDetail.getJSONArray("prices");
            for (int i = 0; i < mprices.length(); i++) {
                JSONObject mprices_obj = mprices.getJSONObject(i);
                _countryCode.add(mprices_obj.getString("countryCode"));
                _countryName.add(mprices_obj.getString("countryName"));
                _usdPrice.add(String.valueOf(mprices_obj.getDouble("usdPrice")));
                _twPrice.add(String.valueOf(mprices_obj.getInt("twPrice")));
                _usdDiscountPrice.add(String.valueOf(mprices_obj.getDouble("usdDiscountPrice")));
                // Any nonzero TWD discount price below 1 is raised to 1 so it never shows as 0.
                // Other values go through getInt, which truncates: 0.4 gives "1", 0 gives "0" and
                // 12.7 gives "12".
                _twDiscountPrice.add(String.valueOf(mprices_obj.getDouble("twDiscountPrice") < 1 && mprices_obj.getDouble("twDiscountPrice") != 0
                        ? 1 : mprices_obj.getInt("twDiscountPrice")));
                _localPrice.add(mprices_obj.getString("localPrice"));
            }

            // _prices holds references to these same lists, so anything later added to
            // _countryCode and the others also appears in _prices.
            _prices.add(_countryCode); // 0
            _prices.add(_countryName); // 1
            _prices.add(_usdPrice); // 2
            _prices.add(_twPrice); // 3
            _prices.add(_usdDiscountPrice); // 4
            _prices.add(_twDiscountPrice); // 5
            _prices.add(_localPrice); // 6

            _description = mfetchGameDetail.getString("description");
            _releaseDate = mfetchGameDetail.getString("releaseDate");
            JSONArray mlanguages = mfetchGameDetail.getJSONArray("languages");
            // Only the first languages entry is kept here; sendTabView_2 later reads every entry.
            // With an empty array, _langs stays empty.
            if (mlanguages.length() > 0)
            {
                _langs = mlanguages.getJSONObject(0).getString("langs");
            }
            _publisher = mfetchGameDetail.getString("publisher");
            _developer = mfetchGameDetail.getString("developer");
            _categories = mfetchGameDetail.getString("categories");
            _youtubeId = mfetchGameDetail.getString("youtubeId");
            _numberOfPlayers = mfetchGameDetail.getString("numberOfPlayers");
            _rateScore = mfetchGameDetail.getString("rateScore");
            _rateNum = mfetchGameDetail.getString("rateNum");
            _eShopUrl = mfetchGameDetail.getString("eShopUrl");
            // A JSON null hasDLC counts as no DLC. getBoolean would throw on a null value.
            if (mfetchGameDetail.isNull("hasDLC"))
            {
                _hasDlc = false;
            } else
            {
                _hasDlc = mfetchGameDetail.getBoolean("hasDLC");
            }
            _screenshots = mfetchGameDetail.getString("screenshots");


            // _info order is _twTitle, _enTitle, _jpTitle, release date, first language list,
            // publisher, player count, developer, then the DLC flag as text. The pager adapter
            // receives this list and reads it by position.
            _info.add(_twTitle);
            _info.add(_enTitle);
            _info.add(_jpTitle);
            _info.add(_releaseDate);
            _info.add(_langs);
            _info.add(_publisher);
            _info.add(_numberOfPlayers);
            _info.add(_developer);
            _info.add(String.valueOf(_hasDlc));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 避免未上架都沒有資料 (also when the parse stopped early: setData reads price 0)
        if (_countryCode.size() < 1)
        {
            _countryCode.add("JP");
            _countryName.add("日本");
            _usdPrice.add("0");
            _twPrice.add("0");
            _usdDiscountPrice.add("0");
            _twDiscountPrice.add("0");
            _localPrice.add("0");
        }

        // Started only after parsing, so both requests carry the parsed _id, which is empty when
        // parsing failed before the id was read.
        GetGamehistory mGetGamehistory = new GetGamehistory(this, "http://ws.gamebox.cool/graphql");
        mGetGamehistory.execute(_id);

        GetDatainfo_2();

    }

    /**
     * Casts the page at the pager's current position to TabView_1 and hands it the whole price
     * table. The cast only matches while the current position is 0.
     */
    public void sendToTable_1()
    {
        ((TabView_1)mScreenSlidePagerAdapter_2.instantiateItem(mViewPager, mViewPager.getCurrentItem())).getData(_prices);

    }


    /**
     * setIntent must come before processExtraData, which reads getIntent(); without it the old
     * extras would be parsed again. Only parsing reruns here: header views, tabs and the onCreate
     * server requests are not rebuilt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    /**
     * Order matters here. The lists are allocated before processExtraData appends to them. mRecomm
     * builds the rating popup and its adapter before dbresponse can use mRecommStarAdapter.
     * initFireBaseData_1 must follow parsing because it copies _id into mKey, and initFirebaseData
     * then sends requests with that key. initNewItem binds and fills the header, and initView
     * finally creates the tabs and the pager adapter that the page lookups need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_info);
        KeyBoardUI.buildKeyBoardUI(InfoActivity.this);
        mHud = new ProgressHUD(this, R.style.ProgressHUD);
        ImgCache = new GetWebImg(this);
        mCommList = new ArrayList<>();
        mRecommL = new ArrayList<>();
        _countryCode = new ArrayList<>();
        _countryName = new ArrayList<>();
        _usdPrice = new ArrayList<>();
        _twPrice = new ArrayList<>();
        _usdDiscountPrice = new ArrayList<>();
        _twDiscountPrice = new ArrayList<>();
        _localPrice = new ArrayList<>();
        _releaseregion = new ArrayList<>();
        _releaseDates = new ArrayList<>();
        _langregion = new ArrayList<>();
        _langlang = new ArrayList<>();
        playerNumberDetail = new ArrayList<>();
        cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        mBundle_2 = savedInstanceState;
        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        Firstopen = true;
        minfoface = this;
        mRecomm();
        processExtraData();
        initFireBaseData_1();
        initFirebaseData();
        initNewItem();
        initView();
        setAllListener();


    }

    /**
     * Binds the header views by id and then fills them through setData, so it must run after
     * processExtraData has set date_info and the price fields.
     */
    public void initNewItem()
    {
        _title_info = (TextView) findViewById(R.id.title_info);
        _cover_info = (ImageView) findViewById(R.id.cover_info);
        _back_img01 = (ImageView) findViewById(R.id.back_img01);
        _wait_info = (ProgressBar)findViewById(R.id.wait_info);
        _spec_pric = (TextView)findViewById(R.id.spec_pric);
        _fbase_clicktime = (TextView)findViewById(R.id.fbase_clicktime);
        _history_price = (TextView)findViewById(R.id.history_price);
        _history_loc = (TextView)findViewById(R.id.history_loc);
        _history_flag = (ImageView)findViewById(R.id.history_flag);
        _support = (TextView)findViewById(R.id.support);
        _now_price_loc = (TextView)findViewById(R.id.now_price_loc);
        _now_price = (TextView)findViewById(R.id.now_price);
        _history_hl = (LinearLayout)findViewById(R.id.history_hl);
        _shop = (ImageView)findViewById(R.id.shop);
        _share = (ImageView)findViewById(R.id.share);
        _love = (ImageView)findViewById(R.id.love);
        _rec = (ImageView)findViewById(R.id.rec);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        setData();
    }

    /**
     * Fills the header from date_info positions and the parsed price fields. The title falls back
     * from position 2 to 3 to 1, skipping "" and "null"; when all three are unusable the view
     * keeps its layout text. The cover URL falls back from position 4 to 33, 37 and 40.
     */
    public void setData()
    {
        if (! date_info.get(2).equals("") && ! date_info.get(2).equals("null")) {
            _title_info.setText(date_info.get(2));
        } else {
            if (! date_info.get(3).equals("") && ! date_info.get(3).equals("null")) {
                _title_info.setText(date_info.get(3));
            } else {
                if (! date_info.get(1).equals("") && ! date_info.get(1).equals("null")) {
                    _title_info.setText(date_info.get(1));
                }
            }
        }

        // --------封面
        if (! date_info.get(4).equals(""))
        {
            mImg = date_info.get(4);
        } else if (! date_info.get(33).equals(""))
        {
            mImg = date_info.get(33);
        } else if (! date_info.get(37).equals(""))
        {
            mImg = date_info.get(37);
        } else if (! date_info.get(40).equals(""))
        {
            mImg = date_info.get(40);
        }
        _cover_info.setVisibility(View.INVISIBLE);
        _wait_info.setVisibility(View.VISIBLE);
        // An uncached URL is downloaded with mHandler as the completion target. A cached one is
        // shown at once only when the cache reports the download complete; otherwise the spinner
        // stays visible and the cover stays hidden.
        if (! ImgCache.IsCache(mImg))
        {
            ImgCache.LoadUrlPic(mImg, mHandler);
        } else {

            if (ImgCache.IsDownLoadFine(mImg))
            {
                Coverimg_DownloadOk(mImg);
            }
        }

        if (! date_info.get(23).equals("")) {
            _support.setText(date_info.get(23));
        }


        // Turns the lowest-price country code into display text through the app-wide map.
        _now_price_loc.setText(CustomApplication.getInstance().getHashMap().get(_minPriceCountryCode));

        // Price choice, traced. If minTW, minCU and the first TWD price are all "0", the free
        // label is shown in yellow. Otherwise a nonzero minCU shows the first TWD price. Otherwise
        // a nonzero first TWD price shows its discounted value when _isDiscount is "true", or the
        // price itself when not. A zero first TWD price shows _minTWPrice.
        if (_minTWPrice.equals("0") && _minCUPrice.equals("0") && _twPrice.get(0).equals("0"))
        {
            _now_price.setTextColor(getResources().getColor(R.color.new_yellow));
            _now_price.setText(getResources().getString(R.string.free));
        } else
        {
            if (! _minCUPrice.equals("0"))
            {
                _now_price.setText(_twPrice.get(0));
            } else {
                if (! _twPrice.get(0).equals("0")) {
                    if (_isDiscount.equals("true")) {
                        _now_price.setText(_twDiscountPrice.get(0));
                    } else {
                        if (_twPrice.size() > 0)
                        {
                            _now_price.setText(_twPrice.get(0));
                        } else {
                            _now_price.setText("");
                        }
                    }
                } else {
                    _now_price.setText(_minTWPrice);
                }
            }
        }

        // -----------如果這個值是true，就顯示在圖鑑右上角
        if (_isHistoryLowest.equals("true"))
        {
            _history_hl.setVisibility(View.VISIBLE);

        } else {
            _history_hl.setVisibility(View.INVISIBLE);
        }

        // -------如果是客制化的文字
        if (_discountUntil.contains("GameBox"))
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _spec_pric.setVisibility(View.INVISIBLE);
                }
            });

        } else {
            // -------如果是特價遊戲，日期轉換
            if (_isDiscount.equals("true"))
            {
                // Reformats the discount end text. The city word is removed, an opening
                // parenthesis becomes a space, a closing one is dropped, and the standard-time
                // wording becomes " UTC+8", so a text ending in "(<city><standard time>)" ends in
                // " UTC+8".
                String edit = _discountUntil.replace("台北","").replace("(", " ").replace(")","").replace("標準時間", " UTC+8");
                _spec_pric.setText("Until - " + edit);
                _spec_pric.setVisibility(View.VISIBLE);
            } else {
                _spec_pric.setVisibility(View.INVISIBLE);
            }
        }

        // --------收藏夾裡沒有就顯示未收藏
        if (CustomApplication.getInstance().getmTinyDB().getListString(_id).size() < 1)
        {
            _love.setImageDrawable(getResources().getDrawable(R.drawable.love_if1));
        } else {
            _love.setImageDrawable(getResources().getDrawable(R.drawable.love_if2));
        }

         // Position 42 is optional: a list with 42 or fewer entries skips it. An empty string, bad
         // JSON or any missing key leaves playerNumberDetail empty, because the adds run only
         // after all six reads succeed.
         if (date_info.size() > 42)
        {
            if (! date_info.get(42).equals(""))
            {
                try {
                    JSONObject mjson = new JSONObject(date_info.get(42));
                    local_max = mjson.getString("local_max");
                    local_min = mjson.getString("local_min");
                    offline_max = mjson.getString("offline_max");
                    offline_min = mjson.getString("offline_min");
                    online_max = mjson.getString("online_max");
                    online_min = mjson.getString("online_min");

                    playerNumberDetail.add(local_max);
                    playerNumberDetail.add(local_min);
                    playerNumberDetail.add(offline_max);
                    playerNumberDetail.add(offline_min);
                    playerNumberDetail.add(online_max);
                    playerNumberDetail.add(online_min);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Maps a whole-number score string to a star image. "1" to "5" pick star_1 to star_5, any
     * other string picks star_6, and null picks star_3. dbresponse passes the truncated average,
     * so an average of 4.67 shows star_4 and an average of 0 shows star_6.
     */
    public void mRecommView(String score)
    {
        if (score != null) {
            switch (score) {
                case "1":
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_1));
                    break;
                case "2":
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_2));
                    break;
                case "3":
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_3));
                    break;
                case "4":
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_4));
                    break;
                case "5":
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_5));
                    break;
                default:
                    _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_6));
                    break;
            }
        } else
        {
            _rec.setImageDrawable(getResources().getDrawable(R.drawable.star_3));
        }
    }



    //Handler 傳遞數據到主執行緒，進行UI
    Handler mHandler = new Handler(){
        // Built with the no-argument constructor while the activity is constructed, so the handler
        // runs on the UI thread. Any message it receives shows the cover for the current mImg,
        // whatever the message holds.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.v(TAG, "------圖片抓好了------");

            Coverimg_DownloadOk(mImg);
        };

    };

    /**
     * Shows the cached bitmap as the cover and shares the drawable, the current title text and the
     * game id from date_info position 0 with the app singleton. setData sets the title before it
     * loads the cover, so the shared name is filled in. The backdrop gets a blurred copy (radius
     * 10) only when the cache returned a bitmap; the cover drawable is set either way.
     */
    private void Coverimg_DownloadOk(String Url)
    {
        blurBitmap = ImgCache.getImg(Url);
        BitmapDrawable cover = new BitmapDrawable(getResources(), ImgCache.getImg(Url));
        _cover_info.setImageDrawable(cover);
        CustomApplication.getInstance().setmCoverDrawable(cover);
        CustomApplication.getInstance().setmGame_name(_title_info.getText().toString());
        CustomApplication.getInstance().setmGame_name_id(date_info.get(0));
        _wait_info.setVisibility(View.GONE);
        _cover_info.setVisibility(View.VISIBLE);
        if (blurBitmap != null)
        {
            blurBitmap = ImageFilter.blurBitmap(this, blurBitmap, 10);
            _back_img01.setImageBitmap(blurBitmap);
        }
    }

    /**
     * Takes the first element of data.fetchLowestPrices as the lowest-price record. A null price
     * leaves the history fields empty; an empty array, a missing key or bad JSON throws, is
     * caught, and gives the same result. Country code KR has its display name replaced before the
     * flag lookup, which is keyed by that name.
     */
    public void getHistoryInfo(String Json)
    {
        try {
            JSONObject mjson = new JSONObject(Json);
            JSONObject mdata = mjson.getJSONObject("data");
            //------------------Json  陣列
            JSONArray mfetchLowestPrices = mdata.getJSONArray("fetchLowestPrices");
            JSONObject frirObj = mfetchLowestPrices.getJSONObject(0);
            if (! frirObj.isNull("price")) {
                _history_price_text = String.valueOf(frirObj.getInt("price"));
                _history_countryCode = frirObj.getString("countryCode");
                _history_countryName = frirObj.getString("countryName");
                _history_date = frirObj.getString("date");
                if (_history_countryCode.equals("KR"))
                {
                    _history_countryName = "韓國";
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The view updates are posted with runOnUiThread, so this method may be called from a
        // worker thread. An empty price text hides the price, place and flag views together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_history_price_text.equals(""))
                {
                    _history_price.setVisibility(View.INVISIBLE);
                    _history_loc.setVisibility(View.INVISIBLE);
                    _history_flag.setVisibility(View.INVISIBLE);
                } else {
                    _history_price.setText(getResources().getString(R.string.info_hoistory_low) + " " + _history_price_text + " TW");
                    _history_loc.setText(_history_date + " " + _history_countryName);
                    _history_flag.setImageResource(CustomApplication.getInstance().All_mFalg(_history_countryName));
                }

            }
        });
    }


    // ---------TabHost的程式碼
    private void initView(){

        // Builds the tab host on top of the pager, with one tab per entry of the chosen arrays. It
        // then creates the pager adapter with the same count, so tab index and page index always
        // match.
        vp = (ViewPager) findViewById(R.id.pager);
        vp.addOnPageChangeListener(this);
        layoutInflater = LayoutInflater.from(this);
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.pager);
        mTabHost.setOnTabChangedListener(this);

        // Turns the raw screenshots JSON text into URLs by dropping brackets and quotes and
        // splitting on commas: ["a.jpg","b.jpg"] gives a.jpg and b.jpg. An empty array "[]" gives
        // one empty string.
        String[] separated = _screenshots.replace("[", "").replace("]", "").replace("\"", "").split(",");
        int count;
        if (_hasDlc)
        {
            count = textViewArray_2.length;
            for(int i = 0; i < count; i++){
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(textViewArray_2[i])).setIndicator(getTabItemView(i));
                mTabHost.addTab(tabSpec, fragmentArray_2[i], null);
                mTabHost.setTag("tab_"+i);
                mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background_info);
            }
            mTabHost.setCurrentTab(0);
            // The offscreen limit equals the page count, so no page is torn down for being far
            // from the current one and each fragment keeps its state while the user swipes.
            vp.setOffscreenPageLimit(6);
        } else
        {
            count = textViewArray.length;
            for(int i = 0; i < count; i++){
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(textViewArray[i])).setIndicator(getTabItemView(i));
                mTabHost.addTab(tabSpec, fragmentArray[i], null);
                mTabHost.setTag("tab_"+i);
                mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_background_info);
            }
            mTabHost.setCurrentTab(0);
            vp.setOffscreenPageLimit(5);
        }
        // The adapter gets the price table, info list, screenshot URLs, mKey, game_title and the
        // tab count. Data that arrives later is pushed into pages by position instead.
        mScreenSlidePagerAdapter_2 = new ScreenSlidePagerAdapter_2(getSupportFragmentManager(), _prices, _info, separated, mKey, game_title, count);
        vp.setAdapter(mScreenSlidePagerAdapter_2);
        // 移除tabHost的分隔条
        mTabHost.getTabWidget().setDividerDrawable(null);

    }

    /**
     * Inflates a fresh tab indicator and labels it from the same array initView uses, chosen by
     * _hasDlc, so index must be below that array's length. mTabItemView and mTabTextView are
     * overwritten on every call and only hold the last tab built.
     */
    private View getTabItemView(int index){
        mTabItemView = layoutInflater.inflate(R.layout.tab_content_info, null, false);
        mTabTextView = (TextView) mTabItemView.findViewById(R.id.tab_textview);
        if (_hasDlc)
        {
            mTabTextView.setText(getResources().getString(textViewArray_2[index]));
        } else
        {
            mTabTextView.setText(getResources().getString(textViewArray[index]));
        }

        return mTabItemView;
    }



    @Override
    public void onPageScrolled(int i, float v, int i1) {
        Log.i(TAG,"onPageScrolled i: " + i);
        Log.i(TAG,"onPageScrolled i1: " + i1);
    }

    /**
     * Swiping the pager selects the matching tab. Descendant focus is blocked around setCurrentTab
     * so the tab widget does not take focus from the pager, and the previous setting is restored
     * afterwards.
     */
    @Override
    public void onPageSelected(int i) {
        Log.i(TAG,"onPageSelected : " + i);
        widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        mTabHost.setCurrentTab(i);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Log.i(TAG,"onPageScrollStateChanged : " + i);
    }

    /**
     * Tapping a tab moves the pager to the same position and recolours every label through
     * upDateTab.
     */
    @Override
    public void onTabChanged(String tabId) {
        Log.i(TAG,"onTabChanged : " + tabId);
        int position = mTabHost.getCurrentTab();
        /**
         * 在bar中，点击哪个Tab就把当前页设置为哪个Tab
         */
        vp.setCurrentItem(position);
        mTabHost.setCurrentTab(position);
        upDateTab(mTabHost);
    }

    /**
     * The selected tab gets a white label and all others black. Each indicator must contain
     * R.id.tab_textview, as the layout inflated by getTabItemView does.
     */
    private void upDateTab(FragmentTabHost fragmentTabHost) {
        for (int i = 0; i < fragmentTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) fragmentTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_textview);
            if (fragmentTabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    public void setAllListener()
    {
        // Tapping the title copies its text to the clipboard and confirms with a toast.
        _title_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cmb.setText(_title_info.getText());
                Toast.makeText(InfoActivity.this, getResources().getString(R.string.info_header_cpoy), Toast.LENGTH_SHORT).show();
            }
        });

        _cover_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover tap also copies the title, then opens a web search for the URL-encoded
                // title. When no app can handle the intent, the error text is shown in a toast.
                cmb.setText(_title_info.getText());
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.google.com/search?q=" + Uri.encode(_title_info.getText().toString())));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(InfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        _rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mRecView is the window's own attribute object, so alpha 0.3 together with the
                // dim flag darkens the activity behind the popup. The popup's dismiss listener
                // sets alpha back to 1.0 and clears the flag.
                mRecView.alpha = 0.3f;
                windowRec.showAtLocation(getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(mRecView);

            }
        });
    }

    /**
     * Position 3 is TabView_3 in both tab layouts; it receives the video id parsed from the detail
     * JSON.
     */
    public void Play(View view) {
        ((TabView_3)mScreenSlidePagerAdapter_2.instantiateItem(mViewPager, 3)).playYourube(_youtubeId);
    }

    // --------------回應結束
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ----------------------------back
    public void mBack(View view) {
        onBackPressed();
    }

    /**
     * Asks for confirmation, then opens the game's own store link, or the app-wide fallback link
     * when the game has none. With both links empty it only shows a toast. The negative button
     * just closes the dialog.
     */
    public void mShop(View view) {
        AlertDialog.Builder bulidler_main;
        bulidler_main = new AlertDialog.Builder(InfoActivity.this);
        bulidler_main.setTitle("NS 比價神器");
        bulidler_main.setMessage("即將前往Nintendo商城");
        bulidler_main.setNegativeButton("考慮", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {

            }
        });
        bulidler_main.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String Get_eShop;
                if (_eShopUrl.equals("") && CustomApplication.getInstance().geteShop_us().equals(""))
                {
                    Toast.makeText(InfoActivity.this, "暫時還沒有商城連結，抱歉啊..", Toast.LENGTH_SHORT).show();
                } else {
                    if (_eShopUrl.equals(""))
                    {
                        Get_eShop = CustomApplication.getInstance().geteShop_us();
                    } else {
                        Get_eShop = _eShopUrl;
                    }
                    Intent mWPL = new Intent(Intent.ACTION_VIEW);
                    mWPL.setData(Uri.parse(Get_eShop));
                    startActivity(mWPL);
                }
            }
        });
        bulidler_main.show();
    }


    /**
     * Shares plain text holding the title and a store link chosen as in mShop. Unlike mShop, the
     * share still goes out when both links are empty, with an apology text in place of the link.
     */
    public void mShare(View view) {
        AlertDialog.Builder bulidler_main;
        bulidler_main = new AlertDialog.Builder(InfoActivity.this);
        bulidler_main.setTitle("NS 比價神器");
        bulidler_main.setMessage("確認分享這遊戲資訊給好朋友們嗎?");
        bulidler_main.setNegativeButton("考慮", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {

            }
        });
        bulidler_main.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                String Get_eShop;
                if (_eShopUrl.equals("") && ! CustomApplication.getInstance().geteShop_us().equals(""))
                {
                    Get_eShop = CustomApplication.getInstance().geteShop_us();
                } else if (_eShopUrl.equals(""))
                {
                    Get_eShop = "暫時還沒有商城連結，抱歉啊..";
                } else {
                    Get_eShop = _eShopUrl;
                }

            Intent send = new Intent();send.setAction(Intent.ACTION_SEND);send.putExtra(Intent.EXTRA_TEXT, "遊戲名稱:" +
                    _title_info.getText() + "商城連結:" +
                    Get_eShop +
                    " - by SWITCH 比價APP");
            send.setType("text/plain");
            startActivity(send);
            }
            });
        bulidler_main.show();
    }




    /**
     * Toggles the saved state. TinyDB keeps the ordered list of saved ids under title_new and a
     * copy of date_info under each id. Saving appends the id and stores date_info; unsaving
     * removes the first occurrence of the id from the list and deletes the id key. Which branch
     * runs depends on the id key, not on the list.
     */
    public void mFav(View view) {
        if (CustomApplication.getInstance().getmTinyDB().getListString(_id).size() < 1)
        {
            ArrayList<String> list;
            if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1)
            {
                list = new ArrayList<>();
            } else {
                list = CustomApplication.getInstance().getmTinyDB().getListString("title_new");
            }
            list.add(_id);
            CustomApplication.getInstance().getmTinyDB().putListString("title_new", list);
            CustomApplication.getInstance().getmTinyDB().putListString(_id, date_info);
            _love.setImageDrawable(getResources().getDrawable(R.drawable.love_if2));
        } else {
            ArrayList<String> list;
            if (CustomApplication.getInstance().getmTinyDB().getListString("title_new").size() < 1)
            {
                list = new ArrayList<>();
            } else {
                list = CustomApplication.getInstance().getmTinyDB().getListString("title_new");
            }
            list.remove(_id);
            _love.setImageDrawable(getResources().getDrawable(R.drawable.love_if1));
            CustomApplication.getInstance().getmTinyDB().putListString("title_new", list);
            CustomApplication.getInstance().getmTinyDB().remove(_id);
        }
    }

    /**
     * Shows the progress HUD and starts three requests keyed by mKey: all comments, the view count
     * and all ratings. mKey must already be set, which onCreate ensures by running
     * initFireBaseData_1 first. dbresponse calls this again after a rating is saved, to reload
     * everything.
     */
    public void initFirebaseData()
    {
        mHud.show();
        List<NameValuePair> para = new ArrayList<NameValuePair>();
        para.add(new BasicNameValuePair("fuc", "comm"));
        para.add(new BasicNameValuePair("type", "all"));
        para.add(new BasicNameValuePair("game_en", mKey));
        DBServer_3 mDBServer = new DBServer_3(this, para);
        mDBServer.execute();
        List<NameValuePair> para_2 = new ArrayList<NameValuePair>();
        para_2.add(new BasicNameValuePair("fuc", "hito"));
        para_2.add(new BasicNameValuePair("game_en", mKey));
        DBServer_3 mDBServer_2 = new DBServer_3(this, para_2);
        mDBServer_2.execute();
        // ----------
        List<NameValuePair> para_3 = new ArrayList<NameValuePair>();
        para_3.add(new BasicNameValuePair("fuc", "recomm"));
        para_3.add(new BasicNameValuePair("type", "all"));
        para_3.add(new BasicNameValuePair("game_title", mKey));
        DBServer_3 mDBServer_3 = new DBServer_3(this, para_3);
        mDBServer_3.execute();
    }

    /**
     * Parses a JSON array whose elements may each carry a view count, a comment, a rating or a
     * result code, and one answer may mix them. The comment list is cleared on every call. An
     * empty string skips parsing but still recomputes the average and closes the HUD. Text that is
     * not a JSON array throws JSONException to the caller.
     */
    public void dbresponse(String res) throws JSONException
    {
        Log.i(TAG, "res:" + res);
        mCommList.clear();
        int size = res.length();
        if (size > 0)
        {
            JSONArray mJSONArray = new JSONArray(res);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject mJSONObject = mJSONArray.getJSONObject(i);
                // ----------點擊次數
                if (mJSONObject.has("hito") && ! mJSONObject.isNull("hito")) {
                    // The view-count text is set straight on the view, so this method has to run
                    // on the UI thread.
                    _fbase_clicktime.setText(getResources().getString(R.string.info_brows) + mJSONObject.getString("hito"));
                    Log.i(TAG, "點擊次數" + _hito + "\n");
                }
                // ---------留言
                if (mJSONObject.has("comm") && !mJSONObject.isNull("comm")) {
                    Comm mComm = new Comm();
                    mComm.setFid(mJSONObject.getString("user_acc"));
                    mComm.setComment(mJSONObject.getString("comm"));
                    mComm.setName(mJSONObject.getString("name"));
                    mComm.setEmail(mJSONObject.getString("email"));
                    mComm.setTime(mJSONObject.getString("time"));
                    mCommList.add(mComm);
                }
                // --------評分
                if (mJSONObject.has("rate_comm") && !mJSONObject.isNull("rate_comm")) {
                    // Only a ratings answer replaces the ratings: mRecommL is the popup's list, which
                    // answers without ratings (comments, views, results) leave as it is.
                    if (i == 0)
                        mRecommL.clear();
                    Recomm mRecomm = new Recomm();
                    mRecomm.setFid(mJSONObject.getString("user_acc"));
                    mRecomm.setName(mJSONObject.getString("user_name"));
                    mRecomm.setComment(mJSONObject.getString("rate_comm"));
                    mRecomm.setRate((float) mJSONObject.getDouble("rate"));
                    mRecomm.setTime(mJSONObject.getString("time"));
                    mRecommL.add(mRecomm);
                }
                // ---------成功
                if (mJSONObject.has("id") && !mJSONObject.isNull("id")) {

                    // Result codes, handled only when id is "1". recomm_succ clears the rating
                    // text, reloads all three lists and closes the HUD. recomm_err reports a
                    // repeated rating and closes the popup. comm_succ tells the comment page
                    // through sendToTable_4_1 that its comment went through. Any other code is
                    // ignored.
                    if (mJSONObject.getString("id").equals("1")) {
                        if (mJSONObject.has("res") && !mJSONObject.isNull("res")) {
                            if (mJSONObject.getString("res").equals("recomm_succ")) {
                                if (mRecom_ed != null)
                                {
                                    mRecom_ed.setText("");
                                }
                                initFirebaseData();
                                mHud.cancel();
                                Toast.makeText(InfoActivity.this, "打分數成功！", Toast.LENGTH_SHORT).show();
                            }
                            if (mJSONObject.getString("res").equals("recomm_err")) {
                                Toast.makeText(InfoActivity.this, "已經打過分數摟！", Toast.LENGTH_SHORT).show();
                                windowRec.dismiss();
                            }
                            if (mJSONObject.getString("res").equals("comm_succ")) {
                                Toast.makeText(InfoActivity.this, "謝謝參與討論!", Toast.LENGTH_SHORT).show();
                                sendToTable_4_1(mKey);
                            }
                        }
                    }

                }
            }
        }


        // The popup star icon shows the truncated mean of all held ratings: rates 4, 5 and 5 sum
        // to 14, the average is 4.67, and (int) gives 4. With no ratings held, the icon and list
        // are left unchanged.
        if (mRecommL.size() > 0) {
            float rateSum = 0;

            for (int i = 0; i < mRecommL.size(); i++) {
                rateSum += mRecommL.get(i).getRate();
            }

            float average = rateSum / mRecommL.size();
            if (mRecommStarAdapter != null) {

                mRecommView(String.valueOf((int) average));
                mRecommStarAdapter.notifyDataSetChanged();
            }
        }
        // Comments are pushed into the page at position 4 only when at least one was parsed in
        // this answer.
        if (mCommList.size() > 0) {
            sendToTable_4(mKey);
        }
        // -----------
        mHud.cancel();
        // -----------
    }

    /**
     * Prepares the non-cancellable prompt dialog and copies _id into mKey. game_title is the first
     * usable title in the order _enTitle, _twTitle, _jpTitle, skipping "" and "null". Spaces and
     * the characters . # ? ! : are then removed, so "Foo Bar: Part 2!" becomes "FooBarPart2". With
     * no usable title it stays empty.
     */
    private void initFireBaseData_1() {
        mPromptDialog = new PromptDialog(this);
        mPromptDialog.setCancelable(false);
        mPromptDialog.setCanceledOnTouchOutside(false);

        mKey = _id;

        if (! _enTitle.equals("") && ! _enTitle.equals("null"))
        {
            game_title = _enTitle;
        } else {
            if (! _twTitle.equals("") && ! _twTitle.equals("null"))
            {
                game_title = _twTitle;
            } else {
                if (! _jpTitle.equals("") && ! _jpTitle.equals("null"))
                {
                    game_title = _jpTitle;
                }
            }
        }


        game_title = game_title.replace(" ", "");
        game_title = game_title.replace(".", "");
        game_title = game_title.replace("#", "");
        game_title = game_title.replace("?", "");
        game_title = game_title.replace("!", "");
        game_title = game_title.replace(":", "");
        Log.i(TAG,"game_title : " + game_title);
    }

    /**
     * Position 4 is TabView_4 in both layouts. It receives the HUD, the key, the cleaned title,
     * the shared comment list and the displayed title.
     */
    public void sendToTable_4(String ID)
    {
        ((TabView_4) mScreenSlidePagerAdapter_2.instantiateItem(mViewPager, 4)).getFirebaseData(mHud, ID, game_title, mCommList, _title_info.getText().toString());
    }
    public void sendToTable_4_1(String id)
    {
        ((TabView_4) mScreenSlidePagerAdapter_2.instantiateItem(mViewPager, 4)).SendOK(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Returns the same HUD instance this activity shows in initFirebaseData and cancels in
     * dbresponse.
     */
    public ProgressHUD getmHud() {
        return mHud;
    }

    public PromptDialog getmPromptDialog() {
        return mPromptDialog;
    }
    /**
     * Plays a slide-out-right transition after the normal back handling. mBack and onClick(String,
     * ArrayList) both leave the screen through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }
    protected void onDestroy(){
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }
    /**
     * Builds the rating popup once: a focusable PopupWindow as wide as the window attribute width
     * and wrapping its content, holding the rating bar, rating list, ad view, text box and send
     * button. The adapter shares mRecommL, so dbresponse refills that list in place and only needs
     * notifyDataSetChanged.
     */
    public void mRecomm() {
        mRecView = getWindow().getAttributes();
        contentViewRec = LayoutInflater.from(this).inflate(
                R.layout.pupowindows_rec, null, false);
        windowRec = new PopupWindow(contentViewRec, mRecView.width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mRatingBar = (RatingBar)contentViewRec.findViewById(R.id.ratingbar);
        mListView = (ListView) contentViewRec.findViewById(R.id.rec_list);
        mAdView = (AdView) contentViewRec.findViewById(R.id.adView);
        mRecom_ed = (EditText)contentViewRec.findViewById(R.id.recom_ed);
        mRecommButton = (ImageButton)contentViewRec.findViewById(R.id.recom_send);
        mRecommStarAdapter = new RecommStarAdapter(this, mRecommL);
        mListView.setAdapter(mRecommStarAdapter);
        adRequest = CustomApplication.getInstance().getAdRequest();
        mAdView.loadAd(adRequest);
        mRatingBar.setOnRatingBarChangeListener(this);
        windowRec.setOutsideTouchable(true);
        windowRec.setTouchable(true);
        windowRec.setAnimationStyle(R.style.PopupAnimation);
        windowRec.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mRecView.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(mRecView);
            }
        });
        // Sending needs a logged-in account, read from TinyDB key _acc, and a non-null star value.
        // mSend_recomm then checks the text itself.
        mRecommButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomApplication.getInstance().getmTinyDB().getString("_acc").equals(""))
                {
                    Toast.makeText(InfoActivity.this, "請先登入喔~", Toast.LENGTH_LONG).show();
                } else {
                    if (_Star != null)
                    {
                        mSend_recomm();
                    } else {
                        Toast.makeText(InfoActivity.this, "請先打分數喔~", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // On key-down, Enter or D-pad centre does the same as the send button and consumes the
        // event. Other keys and key-up events are passed on.
        mRecom_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))
                    {
                        if (CustomApplication.getInstance().getmTinyDB().getString("_acc").equals(""))
                        {
                            Toast.makeText(InfoActivity.this, "請先登入喔~", Toast.LENGTH_LONG).show();
                            return true;
                        } else {
                            if (_Star != null)
                            {
                                mSend_recomm();
                            } else {
                                Toast.makeText(InfoActivity.this, "請先打分數喔~", Toast.LENGTH_LONG).show();
                            }
                            return true;
                        }

                    }
                    else {
                        return false;
                    }
                }
                return false;
            }
        });


        mRecom_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon shows send_1 while the box has text and send_2 when it is empty.
                if (s.toString().length() > 0)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecommButton.setImageDrawable(getResources().getDrawable(R.drawable.send_1));
                        }
                    });
                } else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRecommButton.setImageDrawable(getResources().getDrawable(R.drawable.send_2));
                        }
                    });

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Dismissing also fires the popup's dismiss listener, which restores the window brightness.
     */
    public void ClosePupo(View view) {
        if (windowRec != null)
        {
            windowRec.dismiss();
        }
    }


    /**
     * Accepts text that is non-empty and does not start with a space: "  nice" is rejected with a
     * toast, while "nice " is sent. A send posts the game key, account, nickname, star value, text
     * and a time field made of the device maker and the local time in yyyy-MM-dd HH:mm:ss. The
     * keyboard is hidden in either case.
     */
    public void mSend_recomm() {

        if (((mRecom_ed.getText().length() > 0) && (! mRecom_ed.getText().equals("")) &&
                (! mRecom_ed.getText().toString().isEmpty())) &&
                (! mRecom_ed.getText().toString().startsWith(" ")))
        {

            mHud.setMessage(getResources().getString(R.string.send));
            mHud.show();
            mHud.startUse();
            String time_date;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            time_date = formatter.format(date);

            List<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("fuc", "recomm"));
            para.add(new BasicNameValuePair("type", "add"));
            para.add(new BasicNameValuePair("game_title", mKey));
            para.add(new BasicNameValuePair("user_acc", CustomApplication.getInstance().getmTinyDB().getString("_acc")));
            para.add(new BasicNameValuePair("user_name", CustomApplication.getInstance().getmTinyDB().getString("_nick")));
            para.add(new BasicNameValuePair("rate", String.valueOf(_Star)));
            para.add(new BasicNameValuePair("comm", mRecom_ed.getText().toString()));
            para.add(new BasicNameValuePair("time", Build.MANUFACTURER + " - " + time_date));
            DBServer_3 mDBServer = new DBServer_3(InfoActivity.this, para);
            mDBServer.execute();
        } else {
            Toast.makeText(InfoActivity.this, "請輸入資料", Toast.LENGTH_SHORT).show();
        }
        View focus = getCurrentFocus();
        if (focus != null)
        {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Starts at 3.0, so sending without touching the bar rates 3.0. onRatingChanged replaces it
     * with each new rating; 4.5, for example, is sent as "4.5".
     */
    Float _Star = 3.0f;
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.i(TAG, "onRatingChanged rating:" + rating);
        _Star = rating;
    }

    /**
     * Keeps the last attached fragment that implements IBtnCallListener. Other fragments fail the
     * cast, and the exception is swallowed so attaching continues.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            mBtnCallListener = (IBtnCallListener) fragment;
        } catch (Exception e) {

        }
        super.onAttachFragment(fragment);
    }



    @Override
    public void transfermsg() {

        System.out.println("由Fragment传输过来的信息");
    }

    /**
     * Starts the second detail request for _id. sendTabView_2 parses answers that carry
     * releaseDates and languages.
     */
    public void GetDatainfo_2()
    {

        GetGameInfo_2 mGetGameInfo_2 = new GetGameInfo_2(this, "http://ws.gamebox.cool/graphql");
        mGetGameInfo_2.execute(_id);
    }

    /**
     * Parses the description, every release date with its region and every language entry with its
     * region, then hands TabView_2 at position 1 the five lists in _info_2_new. All five are added
     * only after both loops succeed, so on a parse error the page receives an empty list.
     */
    public void sendTabView_2(String json)
    {
        TabView_2 mTabView_2 = ((TabView_2)mScreenSlidePagerAdapter_2.instantiateItem(mViewPager, 1));
        try {
            JSONObject mjson = new JSONObject(json);
            JSONObject object_2 = mjson.getJSONObject("data").getJSONObject("fetchGameDetail");

            _description = object_2.getString("description");

            JSONArray mle = object_2.getJSONArray("releaseDates");
            for (int i = 0; i < mle.length(); i++) {
                JSONObject jsonObjectMle = mle.getJSONObject(i);
                _releaseregion.add(jsonObjectMle.getString("region"));
                _releaseDates.add(jsonObjectMle.getString("value"));
            }

            JSONArray mla = object_2.getJSONArray("languages");
            for (int i = 0; i < mla.length(); i++) {
                JSONObject jsonObjectMla = mla.getJSONObject(i);
                _langregion.add(jsonObjectMla.getString("region"));
                _langlang.add(jsonObjectMla.getString("langs"));
            }

            _info_2_new.add(_releaseregion);
            _info_2_new.add(_releaseDates);
            _info_2_new.add(_langregion);
            _info_2_new.add(_langlang);
            _info_2_new.add(playerNumberDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mTabView_2.GetData_2(_info_2_new);

    }

    /**
     * Broadcasts the chosen id and item list inside the app under the action custom-event-name,
     * then leaves this screen through onBackPressed.
     */
    @Override
    public void onClick(String id, ArrayList<String> item) {
        Intent ViewIntent =  new Intent("custom-event-name");
        ViewIntent.putExtra("data_id", id);
        ViewIntent.putExtra("data_item", item);
        LocalBroadcastManager.getInstance(this).sendBroadcast(ViewIntent);
        onBackPressed();
    }
}
