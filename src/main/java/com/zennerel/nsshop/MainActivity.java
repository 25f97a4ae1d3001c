/*
 * Runs the app's main screen: a seven-tab strip kept in step with a ViewPager, a navigation
 * drawer, a banner ad and an application-wide rewarded video ad. onCreate wires the drawer,
 * Firebase, ads and tabs first, then starts a one-off version check and, when fewer than five
 * cached items exist, a background data load that shows a loading animation. Public callbacks such
 * as CheckVersion and dbresponse receive results later. CheckVersion fills info_2 and blog_url,
 * which the info popup and the blog dialog read. dbresponse forwards parsed push records to the
 * favourites page and closes the shared ProgressHUD, which the loaders are also given.
 */
package com.zennerel.nsshop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zennerel.nsshop.Data.CheckUpdate;
import com.zennerel.nsshop.Data.GetGameInfo;
import com.zennerel.nsshop.Data.NewGetData;
import com.zennerel.nsshop.Fragment.AllFramgent;
import com.zennerel.nsshop.Fragment.DlcFramgent;
import com.zennerel.nsshop.Fragment.FavFragment;
import com.zennerel.nsshop.Fragment.FreeFramgent;
import com.zennerel.nsshop.Fragment.NSOFramgent;
import com.zennerel.nsshop.Fragment.PartyFramgent;
import com.zennerel.nsshop.Fragment.SpecialFragment;
import com.zennerel.nsshop.LoginFragment.LoginFragment;
import com.zennerel.nsshop.adapter.FragmentTabHost;
import com.zennerel.nsshop.adapter.ScreenSlidePagerAdapter;
import com.zennerel.nsshop.mode.PushData;
import com.zennerel.nsshop.view.CircleImageView;
import com.zennerel.nsshop.view.ProgressHUD;
import com.zennerel.nsshop.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends CustomFragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, RewardedVideoAdListener {
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;
    private ViewPager vp;
    String TAG = "MainActivity";

    ScreenSlidePagerAdapter mScreenSlidePagerAdapter;
    ImageView mTabImageView, mPic;
    TextView mTabTextView, mGifText;
    Intent mIntent;
    TabWidget widget;
    View mTabItemView;

    Spinner mSpinner;

    /**
     * Only mNewGetData_1 is assigned in this class; it loads the first tab's data in onCreate.
     */
    NewGetData mNewGetData_1, mNewGetData_2, mNewGetData_3, mNewGetData_4, mNewGetData_5;

    ProgressHUD mHud;
    PromptDialog mPromptDialog;
    /**
     * Filled by CheckVersion and shown in the info popup; it stays null until a version check has
     * answered.
     */
    String info_2;
    /**
     * Filled by CheckVersion; mGoToBlog checks it for null or empty before opening it.
     */
    String blog_url;

    Bundle mbundle;

    private float x, y, mTouchStartX, mTouchStartY;

    GifImageView mGifImageView;
    View mGifImageView_bg;
    TextView line_1_t2;
    TextView line_2_t2;

    CheckUpdate mCheckUpdate;
    /**
     * Set to true once the update check is started, so a second call into that block on the same
     * instance would not start it again.
     */
    Boolean mUpdated = false;
    ArrayList<String> mNextData;

    /**
     * Reused across dbresponse calls: it is cleared at the start of each call, so it only ever
     * holds the records from the latest response.
     */
    List<PushData> mPushList = new ArrayList<PushData>();

    PopupWindow window;

    NSOActivity mNSOActivity;

    ImageView mCoverMenu;
    TextView menu_tl, menu_tl_2;


    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    CircleImageView mCircleImageView;
    ActionBarDrawerToggle mToggle;
    GetGameInfo mGameInfo;
    /**
     * Source handed to the first data loader together with the key "SpecialFragment".
     */
    String url_spec = "https://qn5566.github.io/data/hitogame_2.txt";
    final String[] languages = {"中文", "ENG", "日文", "भारतीय"};
    String updata_time;

    private List<Fragment> list = new ArrayList<>();

    /**
     * Fragments, mImageViews and mTextViews are parallel arrays indexed by tab position. initView
     * takes its count from mTextViews, so the other two must be at least as long or the loop
     * throws ArrayIndexOutOfBoundsException.
     */
    private Class Fragments[] = {SpecialFragment.class,
            PartyFramgent.class,
            FreeFramgent.class,
            AllFramgent.class,
            DlcFramgent.class,
            FavFragment.class,
            NSOFramgent.class};

    // 定义数组来存放按钮图片
    private int mImageViews[] = {R.drawable.tab_hito,
            R.drawable.tab_special,
            R.drawable.tab_free,
            R.drawable.tab_all,
            R.drawable.tab_dlc,
            R.drawable.tab_fav,
            R.drawable.tab_nso};

    // Tab选项卡的文字
    private int mTextViews[] = {R.string.main_5, R.string.main_1,
            R.string.main_2, R.string.main_3,
            R.string.main_6, R.string.main_4, R.string.main_7};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before mNavigation and the findViewById calls below, because each
        // of them looks views up in this content.
        setContentView(R.layout.activity_main);
        mNavigation();
        Log.i(TAG,"onCreate");
        // Firebase is initialised before the database instance is fetched and stored in the
        // application object on the next line.
        FirebaseApp.initializeApp(this);
        CustomApplication.getInstance().setmFirebaseDatabase(FirebaseDatabase.getInstance());

        // Any stored value other than "yes", including an unset key, counts as a first run and
        // opens the guide on top; setup here still continues underneath.
        if(!CustomApplication.getInstance().getmTinyDB().getString("opened").equals("yes"))
            startActivity(new Intent(this, GuideActivity.class));

        mGifImageView = (GifImageView)  findViewById(R.id.loading_gif);
        mGifImageView_bg = findViewById(R.id.loading_view);
        mGifText = (TextView)  findViewById(R.id.loading_text);

        AdView();
        getFirebaseId();
        mHud = new ProgressHUD(this, R.style.ProgressHUD);
        mPromptDialog = new PromptDialog(this);
        mPromptDialog.setCancelable(false);
        mPromptDialog.setCanceledOnTouchOutside(false);

        initView();
        initPage();
        // The check runs only when the network is available. Without a connection no dialog
        // appears and nothing here retries later.
        if(mUpdated ==false && CustomApplication.getInstance().checkNetworkState() == true)
        {
            mCheckUpdate = new CheckUpdate(MainActivity.this,"https://qn5566.github.io/data/version.txt");
            mCheckUpdate.execute();
            mUpdated = true;
        }


        // The size of the cached special list decides whether to fetch. For example, 0 or 4 items
        // start a NewGetData load with the loading views, while 5 or more skip the fetch and hide
        // the loading overlay.
        int FragDataSize = CustomApplication.getInstance().getDate_spec().size();

        if (FragDataSize < 5) {
            mNewGetData_1 = new NewGetData(MainActivity.this, mHud, mGifImageView,mGifImageView_bg, mGifText);
            mNewGetData_1.execute(new String[] {url_spec,"SpecialFragment"});
        } else {
            // The gif and its background slide down by their own height and fade out over 300 ms.
            // They are then set to GONE so the hidden overlay neither takes space nor catches
            // touches.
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
            mGifImageView_bg.animate()
                    .translationY(mGifImageView_bg.getHeight())
                    .alpha(0.0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mGifImageView_bg.setVisibility(View.GONE);
                        }
                    });
        }

    }

    /**
     * Called with the published version code, release notes, popup text, update time and link. The
     * popup text and link are stored whatever the outcome; the dialog appears only when the
     * installed code is lower than ver.
     */
    public void CheckVersion(int ver, String info, String mInfo_2, String mupdata_time, final String mBlog) {
        final  int appVersion = getAppVersion();
        Log.i(TAG,"確認版本:" + appVersion);
        Log.i(TAG,"更新時間 :" + mupdata_time);
        info_2 = mInfo_2;
        blog_url = mBlog;

        // getAppVersion returns -1 when the package lookup fails, so any published version of 0 or
        // more shows the dialog. Otherwise, for example, installed 10 against published 12 shows
        // it and 12 against 12 does not.
        if (appVersion < ver) {
            mPromptDialog.setMessage("有新版本:\n" + info);
            mPromptDialog.addCannel();
            mPromptDialog.setCannelText(getString(R.string.txt_cancel));
            mPromptDialog.addCannel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPromptDialog.cancel();
                }
            });

            mPromptDialog.setConfirmText("更新");
            mPromptDialog.addConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before the store page is opened so it is not left
                    // showing when the user comes back.
                    mPromptDialog.cancel();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zennerel.nsshop"));
                    startActivity(i);
                }
            });
            mPromptDialog.show();

        }

    }

    /**
     * Reads versionCode from this app's own PackageInfo. -1 means the lookup threw
     * NameNotFoundException.
     */
    public int getAppVersion() {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }


    /**
     * 初始化组件
     */
    private void initView() {
        // 实例化ViewPage
        vp = (ViewPager) findViewById(R.id.pager);
        // This activity listens to page changes so that swiping the pager can select the matching
        // tab in onPageSelected.
        vp.addOnPageChangeListener(this);
        layoutInflater = LayoutInflater.from(this);

        // 实例TabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // The tab host is set up with the support FragmentManager and the pager's id as its
        // content container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.pager);
        mTabHost.setHorizontalScrollBarEnabled(true);
        mTabHost.setOnTabChangedListener(this);

        // 得到fragment的个数
        int count = mTextViews.length;

        // Each tab is keyed by its label string, shows the icon-and-text view from getTabItemView,
        // and is bound to the fragment class at the same index.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost
                    .newTabSpec(getResources().getString(mTextViews[i]))
                    .setIndicator(getTabItemView(i));
            // 将Fragment添加到TabHost
            mTabHost.addTab(tabSpec, Fragments[i], null);
            // 设置Tab按钮的背景
            mTabHost.setTag(i);
            // getChildAt(i) relies on addTab having just created the i-th child of the tab widget.
            mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.drawable.selector_tab_background);
        }
    }

    /**
     * The pager gets its own ScreenSlidePagerAdapter, separate from the fragments registered on
     * the tab host. The two stay aligned only through the index syncing in onTabChanged and
     * onPageSelected.
     */
    private void initPage() {

        mScreenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        // With a limit of 8 the pager keeps every page alive once created, so switching tabs does
        // not rebuild fragments.
        vp.setOffscreenPageLimit(8);
        vp.setAdapter(mScreenSlidePagerAdapter);

        mTabHost.getTabWidget().setDividerDrawable(null);

    }


    /**
     * Inflates a new indicator view on each call. mTabImageView, mTabTextView and mTabItemView end
     * up pointing only at the last tab built.
     */
    private View getTabItemView(int index){
        mTabItemView = layoutInflater.inflate(R.layout.tab_content, null);

        mTabImageView = (ImageView) mTabItemView.findViewById(R.id.tab_imageview);
        mTabTextView = (TextView) mTabItemView.findViewById(R.id.tab_textview);

        mTabImageView.setBackgroundResource(mImageViews[index]);
        mTabTextView.setText(getResources().getString(mTextViews[index]));

        return mTabItemView;
    }

    /**
     * Stores the row in mDataInfo, then starts a GetGameInfo task for the given id against the
     * GraphQL endpoint. The result arrives later through that task.
     */
    public void GoinfoFramgent(String id, ArrayList<String> row)
    {
        mDataInfo = row;
        mGameInfo = new GetGameInfo(MainActivity.this, "http://ws.gamebox.cool/graphql");
        mGameInfo.execute(id);
    }

    /**
     * Opens NSOActivity with a slide-in animation. The position travels in the extras under the
     * key "位置", which the receiving screen must read with the same key.
     */
    public void GoinfoFramgent_NSO(int pos)
    {
        mIntent = new Intent();
        mIntent.setClass(this, NSOActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses an instance that is already on top instead of stacking a
        // second one.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        mbundle = new Bundle();
        mbundle.putInt("位置",pos);
        mIntent.putExtras(mbundle);

        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onTabChanged(String tabId) {
        //获取当前选择的tab的序号
        Log.i(TAG,"onTabChanged : "+ tabId);
        // The pager is moved to the index of the newly selected tab. onPageSelected does the
        // reverse, so tabs and pages follow each other whichever one the user touches.
        int currentTab = mTabHost.getCurrentTab();
        vp.setCurrentItem(currentTab); // 设置ViewPager跳转到相应的页面
        mTabHost.setCurrentTab(currentTab); // 设置TabHost选中相应的选项卡

        upDateTab(mTabHost);

    }

    /**
     * Recolours every tab label: the current index gets new_yellow and all others white. For
     * example, selecting tab 2 turns label 2 yellow and labels 0, 1 and 3 to 6 white.
     */
    private void upDateTab(FragmentTabHost mTabHost) {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView mTab2TextView = (TextView) mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tab_textview);
            if (mTabHost.getCurrentTab() == i) {
                mTab2TextView.setTextColor(getResources().getColor(R.color.new_yellow));
            } else {
                mTab2TextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 當ViewPager頁面狀態發生了變化時調用
     **/
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 當前頁面被滑動時調用
     **/
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 当新的页面被选中时调用
     **/
    @Override
    public void onPageSelected(int position) {
        Log.i(TAG,"onPageSelected : "+  position);

        // Descendant focus is blocked while the tab changes so that the tab widget does not take
        // focus from the pager during a swipe. The earlier focus mode is then restored as it was.
        widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTabHost.setCurrentTab(position);// 选择对应的选项卡
        widget.setDescendantFocusability(oldFocusability);
    }

    /**
     * Gives other code the same ProgressHUD that the loaders show; dbresponse closes it when a
     * response has been handled.
     */
    public ProgressHUD getWaitDialog()
    {
        return mHud;
    }



    AdView mAdView;
    /**
     * Builds one AdRequest that marks the listed devices as test devices, stores it in the
     * application object, and uses it for both the banner and the rewarded video ad.
     */
    public void AdView()
    {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest.Builder mAdRequest = new AdRequest.Builder();
        mAdRequest.addTestDevice("83E4663EC7EAF38FF62ABA4C77B7579C");
        mAdRequest.addTestDevice("2B8DEB799E02CC9CCC691D4DA1A8FDD9");
        mAdRequest.addTestDevice("E171FAC142C60CFB273F04DFC71A7B36");
        mAdRequest.addTestDevice("6011B1D0C8D3740D540AF6E94E9377FC");
        mAdRequest.addTestDevice("CAB5903011B452C0B039F56E7357274B");
        mAdRequest.addTestDevice("4C05B775A091EAE080938BAE3FAF8C1B");


        AdRequest finadRequest =  mAdRequest.build();
        CustomApplication.getInstance().setAdRequest(finadRequest);

        mAdView.loadAd(finadRequest);

        // The MD5 of ANDROID_ID, uppercased, is the form in which the ads SDK identifies a test
        // device. Logging it with isTestDevice shows whether the current device matches one of the
        // added entries.
        String md5 = CustomApplication.md5(Settings.Secure.getString(MainActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID)).toUpperCase();
        boolean isTest = finadRequest.isTestDevice(MainActivity.this);
        Log.i(TAG, "is Admob Test Device ? " + md5 + " " + isTest);

        Log.i(TAG, "Device ID:" + md5);

        //videoAD
        // Use an activity context to get the rewarded video instance.
        CustomApplication.getInstance().setmRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(this));
        CustomApplication.getInstance().getmRewardedVideoAd().loadAd("ca-app-pub-0000000000000000/0000000000",  CustomApplication.getInstance().getAdRequest());

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back key never closes the screen directly. A confirm dialog appears, and only the
     * positive button finishes the activity; the negative button just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage(getResources().getString(R.string.exit_info));

        alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                });

        alertDialog.show();
    }


    public void infoClick(View v)
    {
        Log.i(TAG,"v:"+v.getId());
        openInfo();
    }


    /**
     * This override of the persistable variant does not call super, so this overload saves
     * nothing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState,
                                    PersistableBundle outPersistentState)
    {
    }


    /**
     * Shows info_2 in a popup as wide as the window's layout width and dims the window behind it.
     * The dismiss listener undoes the dimming.
     */
    private void openInfo() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        View view =  LayoutInflater.from(this).inflate(R.layout.pupowindows_layout, null, false);


        // 設定PopView 大小
        window = new PopupWindow( view, lp.width,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView text = (TextView) view.findViewById(R.id.popu_info);

        text.setText(info_2);

        // Outside touches are allowed, so tapping beyond the popup dismisses it and triggers the
        // restore listener.
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        window.setAnimationStyle(R.style.PopupAnimation);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭时背景变亮，恢复透明度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Resets alpha to fully opaque and clears FLAG_DIM_BEHIND. Without this the screen
                // would stay dimmed after the popup closes.
                lp.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        //在弹出的时候背景变暗,需要设置透明度
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setAttributes(lp);

        window.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0 );

    }

    /**
     * Click handler for the popup's close view. The null check covers clicks that arrive before
     * any popup has been created.
     */
    public void ClosePupo(View view)
    {
        if(window != null)
            window.dismiss();
    }

    public void sendEmail(View view)
    {
        mEmail();
    }

    public void getFirebaseId()
    {
        // The thread only registers the listener. The Tasks API delivers onSuccess on the main
        // thread and drops the listener when this activity stops, so the token may not be stored
        // if the screen closes first.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(MainActivity.this, new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                String newToken = instanceIdResult.getToken();
                                Log.i(TAG,"newToken:"+newToken);
                                // The token is kept in the application object for other code to
                                // read. Nothing is stored on failure, because only a success
                                // listener is attached.
                                CustomApplication.getInstance().setmToken(newToken);
                            }
                        });
            }
        });
        thread.start();
    }


    /**
     * Finds the drawer, its header views and the avatar button, routes drawer menu items, and
     * fills the header with the cached cover and game name each time the drawer opens.
     */
    public void mNavigation()
    {

        mCircleImageView = (CircleImageView) findViewById(R.id.menu_img);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mCoverMenu = (ImageView) mNavigationView.getHeaderView(0).findViewById(R.id.cover_menu);
        menu_tl = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.menu_tle);
        menu_tl_2 = (TextView) mNavigationView.getHeaderView(0).findViewById(R.id.menu_tle_2);
        // Passing null clears the tint so menu icons show their own colours.
        mNavigationView.setItemIconTintList(null);

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer is closed first for every item, including items that fall
                        // through to return false.
                        mDrawerLayout.closeDrawer(GravityCompat.START);

                        int id = menuItem.getItemId();
                        // Menu items map to fixed pager indices (7, 2, 3, 5) or to actions: blog
                        // dialog, email chooser and login flow. Unknown ids return false, marking
                        // the item as not handled.
                        switch (id) {
                            case R.id.menu1:{
                                vp.setCurrentItem(7);
                                return true;
                            }

                            case R.id.menu2:{
                                vp.setCurrentItem(2);
                                return true;
                            }
                            case R.id.menu3:{
                                vp.setCurrentItem(3);
                                return true;
                            }
                            case R.id.menu4:{
                                vp.setCurrentItem(5);
                                return true;
                            }
                            case R.id.menu5:{
                                mGoToBlog();
                                return true;
                            }
                            case R.id.menu6:{
                                mEmail();
                                return true;
                            }
                            case R.id.member:
                                mCheckLogin();
                                return true;
                        }
                        return false;
                    }
                });
        // A toggle is built with no toolbar and 0 for both description strings. Here it is used
        // only to listen for drawer open and close events.
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout,null,0,0){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.i(TAG,"onDrawerClosed");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.i(TAG,"onDrawerOpened");


                // The cover is checked again inside the runnable because the application's
                // drawable can change before the posted code runs. The header fields stay hidden
                // until a cover exists.
                if(CustomApplication.getInstance().getmCoverDrawable() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(CustomApplication.getInstance().getmCoverDrawable() != null) {
                                menu_tl_2.setText(CustomApplication.getInstance().getmGame_name());
                                mCoverMenu.setImageDrawable(CustomApplication.getInstance().getmCoverDrawable());
                                menu_tl.setVisibility(View.VISIBLE);
                                menu_tl_2.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }

            }
        };

        //设置事件监听
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the toggle with the drawer's current open or closed state after the
        // listener is attached.
        mToggle.syncState();

        mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"mCircleImageView 按到摟");
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

    }

    /**
     * Click handler that toggles the start-side drawer: closes it if open, opens it otherwise.
     */
    public void mapGuide(View view) {
        Log.i(TAG,"mapGuide 按到摟");
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Confirms before leaving the app. blog_url comes from CheckVersion, so before a version check
     * has answered it is null and the toast is shown instead of a browser.
     */
    public void mGoToBlog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("NS 比價神器");
        alertDialog.setMessage("即將前往跨區設定網站");

        alertDialog.setNegativeButton("考慮", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {}
        });

        alertDialog.setPositiveButton("好",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if(blog_url == null || blog_url .equals("")) {
                            Toast.makeText(MainActivity.this, "連結出錯了，抱歉啊..", Toast.LENGTH_LONG).show();

                        }
                        else
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(blog_url));
                            startActivity(i);
                        }

                    }
                });
        alertDialog.show();
    }
    /**
     * Opens a chooser for a plain-text message with a preset recipient, subject and body. Using
     * createChooser lets the user pick any app that handles ACTION_SEND.
     */
    private void mEmail()
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        String dizhi[] = {"contact@example.com"};
        email.putExtra(Intent.EXTRA_EMAIL, dizhi);
        email.putExtra(Intent.EXTRA_SUBJECT, "[問題] Switch比價神器APP <Google OS>");
        email.putExtra(Intent.EXTRA_TEXT, "請問");
        startActivity(Intent.createChooser(email, "[問題] Switch比價神器APP "));
    }

    /**
     * A stored non-empty "_acc" counts as logged in. Confirming clears "_acc", "_pass" and "_nick"
     * before opening the login screen. With no account the login screen opens at once.
     */
    public void mCheckLogin()
    {
        if(!CustomApplication.getInstance().getmTinyDB().getString("_acc").equals(""))
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setMessage(getResources().getString(R.string.atler_1));

            alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CustomApplication.getInstance().getmTinyDB().putString("_acc", "");
                            CustomApplication.getInstance().getmTinyDB().putString("_pass","");
                            CustomApplication.getInstance().getmTinyDB().putString("_nick","");
                            GoToLoginActivity();
                        }
                    });
            alertDialog.show();
        }else
        {
            GoToLoginActivity();
        }
    }

    private void GoToLoginActivity()
    {
        mIntent = new Intent();
        mIntent.setClass(this, LoginFragment.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Takes the fragment shown at the pager's current index and casts it to FavFragment, so this
     * handler must only be reached while that page is showing, or the cast throws
     * ClassCastException.
     */
    public void CheckOldData(View v)
    {
        FavFragment mFavFragment = (FavFragment) mScreenSlidePagerAdapter.instantiateItem(vp,vp.getCurrentItem());
        mFavFragment.CheckOldData();

    }

    /**
     * Reuses onPageSelected with index 4 to select that tab. The pager itself is not moved here.
     */
    @Override
    public void GoDLC()
    {
        Log.v(TAG,"GoDLC");
        onPageSelected(4);
    }

    @Override
    public void onRewarded(RewardItem reward)
    {
        Log.i(TAG, "看完廣告了 onRewarded! currency:" + reward.getType()
                + "  amount: "
                + reward.getAmount());
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomApplication.getInstance().getmRewardedVideoAd().resume(this);
    }

    /**
     * The rewarded ad is paused before super.onPause and destroyed before super.onDestroy. This
     * matches resuming it after super.onResume.
     */
    @Override
    protected void onPause() {

        // The rewarded video instance belongs to the application. It is paused and destroyed here,
        // before super, and resumed in onResume.
        CustomApplication.getInstance().getmRewardedVideoAd().pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        CustomApplication.getInstance().getmRewardedVideoAd().destroy(this);
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i(TAG,"onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG,"onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i(TAG,"onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG,"onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i(TAG,"onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i(TAG,"onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i(TAG,"onRewardedVideoCompleted");
    }

    /**
     * Walks the view tree recursively and gives every view that is not an EditText a touch
     * listener that hides the keyboard. The listener returns false, so each touch still reaches
     * the view's own handling.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        //If the child view is ViewGroup then loop through and set up the listener again.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Hides the keyboard for whatever view currently has focus. If nothing has focus, it does
     * nothing.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Parses a JSON array of rows. Rows with a non-null push_token become PushData records; rows
     * with id "1" and a known res text show a matching toast. For example,
     * [{"id":"1","res":"刪除成功"}] shows one toast, adds no records and forwards nothing.
     */
    public void dbresponse(String s) throws JSONException {
        Log.i(TAG,"res:"+s);
        mPushList.clear();
        // An empty string skips parsing entirely, so the cleared list stays empty and only the HUD
        // is closed. Malformed JSON throws JSONException before the HUD is cancelled.
        if(s.length() > 0)
        {
            JSONArray jsonArray = new JSONArray(s);

            for (int index = 0; index < jsonArray.length(); ++index) {

                JSONObject jObject = jsonArray.getJSONObject(index);

                if(jObject.has("push_token")&&!jObject.isNull("push_token"))
                {

                    PushData mPushData = new PushData();
                    // getString throws if game_id, user_acc or time is missing in a row that has a
                    // push_token, which aborts the whole response.
                    mPushData.setFid(jObject.getString("game_id"));
                    mPushData.setName(jObject.getString("user_acc"));
                    mPushData.setToken(jObject.getString("push_token"));
                    mPushData.setTime(jObject.getString("time"));

                    mPushList.add(mPushData);

                }

                if (jObject.has("id")&&!jObject.isNull("id")) {
                    // The id value is compared as a string, so a numeric 1 in the JSON also
                    // matches once it is converted by getString.
                    if(jObject.getString("id").equals("1"))
                    {
                        if (jObject.has("res")&&!jObject.isNull("res")) {
                            if(jObject.getString("res").equals("添加成功")) {
                                Toast.makeText(this,"添加成功！",Toast.LENGTH_SHORT).show();
                            }
                            if(jObject.getString("res").equals("添加失敗")) {
                                Toast.makeText(this,"添加失敗！",Toast.LENGTH_SHORT).show();
                            }

                            if(jObject.getString("res").equals("刪除成功")) {
                                Toast.makeText(this,"刪除成功！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
        // Records are forwarded only when at least one row carried a token. The page at pager
        // index 5 is fetched through instantiateItem and cast to FavFragment.
        if(mPushList.size() > 0)
        {
            FavFragment mFavFragment = (FavFragment) mScreenSlidePagerAdapter.instantiateItem(vp,5);
            mFavFragment.getDBresponse(mPushList);

        }

        mHud.cancel();
    }

}
