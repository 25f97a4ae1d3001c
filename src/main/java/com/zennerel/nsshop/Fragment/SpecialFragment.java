/*
 * Shows a list of entries held as column lists, with a banner ad, a live text search and a button
 * that limits results to rows whose column 23 is non-empty. lazyLoad starts a Handler poll that
 * waits until CustomApplication.getDate_spec() has more than one inner list, then copies it into
 * date and refreshes the adapter. Each query or toggle runs SearchData, which copies the matching
 * rows of date into the parallel _t lists, appends those lists to date_T and passes date_T to the
 * adapter through mChangeDate. A row tap hands the row's column-0 value and the result of
 * CustomApplication.saveArrayList to MainActivity.GoinfoFramgent.
 */
package com.zennerel.nsshop.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.GetData;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.WordAdapter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class SpecialFragment extends BaseFragment {

    String TAG ="SpecialFragment" ;

    /**
     * Inflated root kept for the life of the fragment instance; createView returns it unchanged on
     * later calls, so the view lookups and the banner setup run only once.
     */
    private View mRootView ;
    ListView mListview ;
    WordAdapter adapter ;
    SearchView mSearchView ;
    GifImageView loading_gif_1 ;
    TextView mHito_ti ;
    LinearLayout mLinearLayout ;
    Button mChinese_search ;

    GetData  mGetData ,mGetData_2 ,mGetData_3 ;

    /**
     * Data is stored column by column: date.get(c) is one field for every row and
     * date.get(c).get(i) is that field for row i. SearchData reads columns 0 to 42, so every inner
     * list must be at least as long as column 0.
     */
    ArrayList<ArrayList<String>> date = new ArrayList<>();
    /**
     * Collects the filtered column lists handed to the adapter; SearchData appends all 43 _t lists
     * to it in column order on each run.
     */
    ArrayList<ArrayList<String>> date_T = new ArrayList<>();

    /**
     * Each _t list mirrors one column of date; SearchData clears them through mClean and appends
     * one value to every list per matching row, so index i in each list describes the same row.
     */
    ArrayList<String> id_t = new ArrayList<>() ;
    ArrayList<String> enTitle_t = new ArrayList<>() ;
    ArrayList<String> twTitle_t = new ArrayList<>() ;
    ArrayList<String> jpTitle_t = new ArrayList<>() ;
    ArrayList<String> imgUrl_t = new ArrayList<>() ;
    ArrayList<String> minUSDPrice_t = new ArrayList<>() ;
    ArrayList<String> minTWPrice_t = new ArrayList<>() ;
    ArrayList<String> minPriceCountryCode_t = new ArrayList<>() ;
    ArrayList<String> isDiscount_t = new ArrayList<>() ;
    ArrayList<String> discountUntil_t = new ArrayList<>() ;
    ArrayList<String> discountInfo_t = new ArrayList<>() ;
    ArrayList<String> countryCode_t = new ArrayList<>() ;
    ArrayList<String> originUSDPrice_t = new ArrayList<>() ;
    ArrayList<String> originTWDPrice_t = new ArrayList<>() ;
    ArrayList<String> discountUSDPrice_t = new ArrayList<>() ;
    ArrayList<String> discountTWDPrice_t = new ArrayList<>() ;
    ArrayList<String> _typename_info_t_t = new ArrayList<>() ;

    ArrayList<String> isVotingName_t = new ArrayList<>() ;
    ArrayList<String> nameSuggestNum_t = new ArrayList<>() ;
    ArrayList<String> votersNum_t = new ArrayList<>() ;
    ArrayList<String> isHistoryLowest_t = new ArrayList<>() ;
    ArrayList<String> isAllChinese_t = new ArrayList<>() ;
    ArrayList<String> rateScore_t = new ArrayList<>() ;
    ArrayList<String> rateNum_t = new ArrayList<>() ;
    ArrayList<String> chineseSupport_t = new ArrayList<>() ;
    ArrayList<String> _typename_t = new ArrayList<>() ;
    ArrayList<String> dealPrice_t = new ArrayList<>() ;

    ArrayList<String> game_t = new ArrayList<>() ;
    ArrayList<String> game_type_t = new ArrayList<>() ;
    ArrayList<String> game_dev_t = new ArrayList<>() ;
    ArrayList<String> game_tw_t = new ArrayList<>() ;
    ArrayList<String> game_en_t = new ArrayList<>() ;
    ArrayList<String> game_d1_t = new ArrayList<>() ;
    ArrayList<String> game_d2_t = new ArrayList<>() ;
    ArrayList<String> game_cover_t = new ArrayList<>() ;
    ArrayList<String> home_release_date_t = new ArrayList<>() ;
    ArrayList<String> home_front_box_art_t = new ArrayList<>() ;
    ArrayList<String> title_jp_t = new ArrayList<>() ;
    ArrayList<String> iurl_t = new ArrayList<>() ;

    ArrayList<String> video_link_t = new ArrayList<>() ;
    ArrayList<String> us_release_date_t = new ArrayList<>() ;
    ArrayList<String> us_images_t = new ArrayList<>() ;
    ArrayList<String> us_url_t = new ArrayList<>() ;
    ArrayList<String> playerNumberDetail_t = new ArrayList<>() ;

    /**
     * Drives the data poll in CheckData; it is created there and only message 0 is used, which
     * onDestroy removes.
     */
    Handler  mHandlerFace ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG , "onStart" );
        // The adapter exists only after initView has run, so a start before that skips the
        // refresh.
        if(adapter != null) {
            adapter.notifyDataSetChanged() ;
        }

    }

    @Override
    public void onPause() {
        super.onPause() ;
        Log.e(TAG , "onPause" );
    }

    @Override
    public void onDestroy() {
        // The banner and the data poll go with the fragment, since its view, banner included, is
        // kept across view re-creation.
        if ( adView != null ) {
            adView.destroy ();

        }
        if ( mHandlerFace != null ) {
            mHandlerFace.removeMessages ( 0 );
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG , "onAttach" );
    }


    @Override
    protected View createView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {

        Log.i(TAG  , "createView") ;
        // A second call, for example when the view is re-created, reuses the cached hierarchy
        // instead of inflating again.
        if (mRootView != null) {
            Log.i ( TAG , "onCreateView 出現過摟" );
            return mRootView;
        }

        mRootView = inflater.inflate ( R.layout.framgent_special , container , false );
        ((MainActivity)getActivity()).setupUI ( mRootView );

        // 廣告
        adView = new AdView(getActivity() , CustomApplication.getInstance().getFacebook_token() , AdSize.BANNER_HEIGHT_50 );
        // The banner is added to the banner_container layout; loadAd is called only after adding,
        // so the ad loads into a view already placed in the hierarchy.
        LinearLayout adContainer = (LinearLayout) mRootView.findViewById ( R.id.banner_container );
        adContainer.addView ( adView );
        adView.loadAd();

        loadNativeAd () ;

        // These lookups depend on the cached view too, so the fields keep pointing at the same
        // widgets across view re-creation.
        mLinearLayout  = (LinearLayout) mRootView.findViewById ( R.id.layout_2 );
        mListview  = (ListView) mRootView.findViewById(R.id.list_2 ) ;
        mSearchView = (SearchView) mRootView.findViewById ( R.id.search_2 );
        loading_gif_1 =  (GifImageView) mRootView.findViewById(R.id.loading_gif_1);
        mChinese_search =  (Button) mRootView.findViewById(R.id.chinese_search);
        mHito_ti =  (TextView) mRootView.findViewById(R.id.hito_ti);

        return mRootView;
    }

    @Override
    protected void initView( View root ) {
        Log.e(TAG , "initView" ) ;

        // The adapter starts on the list date, which CheckData later fills in place with clear and
        // addAll rather than replacing the field.
        adapter  = new WordAdapter ( (MainActivity) getActivity () , date ) ;
        mListview.setAdapter ( adapter );
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent , View view , int position , long id ) {
                Log.i ( TAG , "位置:" + position );
                ((MainActivity)getActivity()).GoinfoFramgent ( adapter.getData ().get ( 0 ).get ( position ) , CustomApplication.getInstance().saveArrayList ( adapter.getData () , position ) ) ;
            }
        });
        // Search listeners need both mSearchView and the adapter, so they are attached here, after
        // the adapter is set.
        init_search () ;

    }

    @Override
    protected void initListener( ) {
        Log.e(TAG , "initListener" ) ;
    }

    @Override
    protected void lazyLoad( ) {
        Log.e(TAG , "lazyLoad" ) ;
        // Shows the loading text until CheckData finds data and replaces it with getHito_ti().
        mHito_ti.setText ( "讀取中.." );
        CheckData () ;
    }

    // 每秒檢查一次資料是否已載入，最多約 100 次
    public void CheckData(){

        // A Handler built with no Looper argument posts to the calling thread's looper, so
        // handleMessage runs on the same thread that called CheckData, where the text view and
        // adapter are touched.
        mHandlerFace = new Handler( ){
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage ( msg );
                switch ( msg.what ){
                    case 0 :
                        Log.i(TAG , "檢查資料:" + CustomApplication.getInstance ().getDate_spec().size() ) ;
                        // mCount is a field that CheckData never resets, so a later call continues
                        // counting from where an earlier poll stopped.
                        mCount ++ ;
                        // Message 1 sets mCount to 1 and message 100 still reschedules, since 100
                        // <= 100; message 101 sees mCount 101 > 100, so removeMessages runs, the
                        // else-if fails and nothing is resent, giving at most 101 checks about a
                        // second apart.
                        if (  mCount > 100 ) {
                            mHandlerFace.removeMessages ( 0 );
                        }
                        // getDate_spec() is checked by its outer size, the number of column lists,
                        // so the poll ends once that holds more than one list.
                        if( CustomApplication.getInstance ().getDate_spec ().size() > 1 ){
                            mHito_ti.setText ( CustomApplication.getInstance ().getHito_ti () );
                            // Clearing pending copies of message 0 first keeps a queued check from
                            // running the copy again.
                            mHandlerFace.removeMessages ( 0 );
                            // Clearing before addAll replaces earlier rows rather than appending a
                            // second copy of them.
                            date.clear ();
                            date.addAll ( CustomApplication.getInstance ().getDate_spec () );
                            adapter.notifyDataSetChanged();
                        }else if ( mCount <= 100 ) {
                            // Reschedules itself one second later; the chain continues only
                            // through this call, so a message that copies data or goes past the
                            // limit ends the poll.
                            mHandlerFace.sendEmptyMessageDelayed ( 0 , 1000 );
                        }
                        break;
                }
            }
        };
        // The first check runs at once instead of after a one-second delay.
        mHandlerFace.sendEmptyMessage ( 0 );
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad ();
        Log.e(TAG , "refreshLoad" ) ;
        // Updates the header text and redraws the list with whatever the adapter currently holds;
        // it does not poll or reload data.
        mHito_ti.setText ( CustomApplication.getInstance ().getHito_ti () );
        adapter.notifyDataSetChanged();
    }



    public void init_search(){

        // A tap anywhere on the collapsed search view expands it for typing, not just a tap on its
        // icon.
        mSearchView.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                mSearchView.setIconified(false);
            }
        } );
        // Filtering happens on each keystroke through onQueryTextChange, so submitting a query
        // only logs it.
        mSearchView.setOnQueryTextListener ( new SearchView.OnQueryTextListener ( ) {
            @Override
            public boolean onQueryTextSubmit( String submit ) {
                Log.i(TAG , "submit:" + submit  );
                // Returning false leaves the SearchView to handle the submit with its default
                // behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange( String newText ) {
                Log.i(TAG , "newText:" + newText  );
                // The latest text is stored so the Chinese toggle can rerun the same query without
                // reading the search view.
                mNewText = newText ;

                SearchData (newText);
                return false;
            }
        } );

        mChinese_search.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Log.e(TAG , "AddChineseSearch getTag:" + v.getTag()  );

                // The button's tag is the toggle state, "0" for off and "1" for on, so it must
                // already hold one of these strings before the first tap; a null tag would throw
                // here.
                if ( v.getTag().equals ( "0" ) ){
                    ChineseSearch =  true ;
                    v.setTag ( "1" );
                }else{
                    ChineseSearch =  false ;
                    v.setTag ( "0" );
                }
                // An empty query matches every row the mode allows.
                if( mNewText.equals ( "" ) ){
                    SearchData ( "" );
                }else {
                    SearchData ( mNewText ) ;
                }

            }
        } );
    }

    /**
     * When true, SearchData keeps only rows whose column 23 is non-empty.
     */
    Boolean ChineseSearch = false  ;
    /**
     * Starts empty, so toggling before any typing searches with "" and matches every row the mode
     * allows.
     */
    String mNewText = ""  ;

    private void SearchData( String newText ) {
        // If nothing has been loaded into date yet, the search does nothing and the adapter keeps
        // its current data.
        if ( date.size() > 0 ){

            // The _t lists are cleared before each search; otherwise rows from the previous query
            // would stay in the results.
            mClean();

            // The two branches share one matching test; the Chinese branch only adds the column-23
            // check before it.
            if( ChineseSearch ){
                // Rows are counted from column 0, so every other column read here must have at
                // least as many entries.
                for ( int i = 0; i < date.get(0).size() ; i++ ) {
                    String enTitle = date.get(1).get(i) ;
                    String twTitle = date.get(2).get(i) ;
                    String jpTitle = date.get(3).get(i) ;
                    String nsTitle = date.get(26).get(i) ;
                    // The five searched fields come from columns 1, 2, 3, 26 and 29.
                    String gameTw = date.get(29).get(i);

                    // A row with an empty string in column 23 is skipped in this mode, whatever
                    // its titles hold.
                    if ( !date.get(23).get(i).equals ( "" ) ) { // 判斷是否有中文
                        // Any row with a null value in one of the five searched columns is
                        // skipped, so contains is never called on null.
                        if ( null == enTitle || null == twTitle || null == jpTitle || null == nsTitle || null == gameTw ) {
                        } else {
                            // Matching is a case-insensitive substring test on any of the five
                            // fields; for the query "Mario", a twTitle of "Super Mario" becomes
                            // "super mario", which contains "mario", so the row is kept. An empty
                            // query is contained in every string, so every non-null row matches.
                            if ( enTitle.toLowerCase ().contains ( newText.toLowerCase () ) || twTitle.toLowerCase ().contains ( newText.toLowerCase () ) || jpTitle.toLowerCase ().contains ( newText.toLowerCase () ) ||
                                    nsTitle.toLowerCase ().contains ( newText.toLowerCase () ) || gameTw.toLowerCase ().contains ( newText.toLowerCase () ) ) {
                                // All 43 columns of a matching row, indexes 0 to 42, are copied,
                                // keeping the _t lists the same length and aligned.
                                id_t.add( date.get(0).get(i) );
                                enTitle_t.add(date.get(1).get(i)) ;
                                twTitle_t.add(date.get(2).get(i)) ;
                                jpTitle_t.add(date.get(3).get(i)) ;
                                imgUrl_t.add(date.get(4).get(i)) ;
                                minUSDPrice_t.add(date.get(5).get(i)) ;
                                minTWPrice_t.add(date.get(6).get(i)) ;
                                minPriceCountryCode_t.add(date.get(7).get(i)) ;
                                isDiscount_t.add(date.get(8).get(i)) ;
                                discountUntil_t.add(date.get(9).get(i)) ;
                                countryCode_t.add(date.get(10).get(i)) ;
                                originUSDPrice_t.add(date.get(11).get(i)) ;
                                originTWDPrice_t.add(date.get(12).get(i)) ;
                                discountUSDPrice_t.add(date.get(13).get(i)) ;
                                discountTWDPrice_t.add(date.get(14).get(i)) ;
                                _typename_info_t_t.add(date.get(15).get(i)) ;
                                isVotingName_t.add(date.get(16).get(i)) ;
                                nameSuggestNum_t.add(date.get(17).get(i)) ;
                                votersNum_t.add(date.get(18).get(i)) ;
                                isHistoryLowest_t.add(date.get(19).get(i)) ;
                                isAllChinese_t.add(date.get(20).get(i)) ;
                                rateScore_t.add(date.get(21).get(i)) ;
                                rateNum_t.add(date.get(22).get(i)) ;
                                chineseSupport_t.add(date.get(23).get(i)) ;
                                _typename_t.add(date.get(24).get(i)) ;
                                dealPrice_t.add(date.get(25).get(i)) ;
                                game_t.add(date.get(26).get(i) ) ;
                                game_type_t.add(date.get(27).get(i)) ;
                                game_dev_t.add(date.get(28).get(i)) ;
                                game_tw_t.add(date.get(29).get(i)) ;
                                game_en_t.add(date.get(30).get(i)) ;
                                game_d1_t.add(date.get(31).get(i)) ;
                                game_d2_t.add(date.get(32).get(i)) ;
                                game_cover_t.add(date.get(33).get(i)) ;
                                home_release_date_t.add(date.get(34).get(i)) ;
                                home_front_box_art_t.add(date.get(35).get(i)) ;
                                title_jp_t.add(date.get(36).get(i)) ;
                                iurl_t.add(date.get(37).get(i)) ;
                                video_link_t.add(date.get(38).get(i)) ;
                                us_release_date_t.add(date.get(39).get(i)) ;
                                us_images_t.add(date.get(40).get(i)) ;
                                us_url_t.add(date.get(41).get(i)) ;
                                playerNumberDetail_t.add(date.get(42).get(i)) ;
                            }
                        }
                    }
                }
            }else {

                // Without the Chinese filter, every row whose five searched fields are non-null is
                // tested.
                for ( int i = 0; i < date.get(0).size() ; i++ ) {
                    String enTitle = date.get(1).get(i) ;
                    String twTitle = date.get(2).get(i) ;
                    String jpTitle = date.get(3).get(i) ;
                    String nsTitle = date.get(26).get(i) ;
                    String gameTw = date.get(29).get(i);


                    // The same null guard as the Chinese branch, so both modes skip the same
                    // incomplete rows.
                    if (  null == enTitle || null == twTitle || null == jpTitle || null == nsTitle || null == gameTw) {
                    } else {
                        if (  enTitle.toLowerCase ().contains ( newText.toLowerCase () ) || twTitle.toLowerCase ().contains ( newText.toLowerCase () ) || jpTitle.toLowerCase ().contains ( newText.toLowerCase () ) ||
                                nsTitle.toLowerCase ().contains ( newText.toLowerCase () ) || gameTw.toLowerCase ().contains ( newText.toLowerCase () ) ) {
                            // The copy order here must match the columns of date, because the
                            // lists are then appended to date_T in this index order.
                            id_t.add( date.get(0).get(i) );
                            enTitle_t.add(date.get(1).get(i)) ;
                            twTitle_t.add(date.get(2).get(i)) ;
                            jpTitle_t.add(date.get(3).get(i)) ;
                            imgUrl_t.add(date.get(4).get(i)) ;
                            minUSDPrice_t.add(date.get(5).get(i)) ;
                            minTWPrice_t.add(date.get(6).get(i)) ;
                            minPriceCountryCode_t.add(date.get(7).get(i)) ;
                            isDiscount_t.add(date.get(8).get(i)) ;
                            discountUntil_t.add(date.get(9).get(i)) ;
                            countryCode_t.add(date.get(10).get(i)) ;
                            originUSDPrice_t.add(date.get(11).get(i)) ;
                            originTWDPrice_t.add(date.get(12).get(i)) ;
                            discountUSDPrice_t.add(date.get(13).get(i)) ;
                            discountTWDPrice_t.add(date.get(14).get(i)) ;
                            _typename_info_t_t.add(date.get(15).get(i)) ;
                            isVotingName_t.add(date.get(16).get(i)) ;
                            nameSuggestNum_t.add(date.get(17).get(i)) ;
                            votersNum_t.add(date.get(18).get(i)) ;
                            isHistoryLowest_t.add(date.get(19).get(i)) ;
                            isAllChinese_t.add(date.get(20).get(i)) ;
                            rateScore_t.add(date.get(21).get(i)) ;
                            rateNum_t.add(date.get(22).get(i)) ;
                            chineseSupport_t.add(date.get(23).get(i)) ;
                            _typename_t.add(date.get(24).get(i)) ;
                            dealPrice_t.add(date.get(25).get(i)) ;
                            game_t.add(date.get(26).get(i) ) ;
                            game_type_t.add(date.get(27).get(i)) ;
                            game_dev_t.add(date.get(28).get(i)) ;
                            game_tw_t.add(date.get(29).get(i)) ;
                            game_en_t.add(date.get(30).get(i)) ;
                            game_d1_t.add(date.get(31).get(i)) ;
                            game_d2_t.add(date.get(32).get(i)) ;
                            game_cover_t.add(date.get(33).get(i)) ;
                            home_release_date_t.add(date.get(34).get(i)) ;
                            home_front_box_art_t.add(date.get(35).get(i)) ;
                            title_jp_t.add(date.get(36).get(i)) ;
                            iurl_t.add(date.get(37).get(i)) ;
                            video_link_t.add(date.get(38).get(i)) ;
                            us_release_date_t.add(date.get(39).get(i)) ;
                            us_images_t.add(date.get(40).get(i)) ;
                            us_url_t.add(date.get(41).get(i)) ;
                            playerNumberDetail_t.add(date.get(42).get(i)) ;
                        }

                    }
                }
            }

            // date_T is built in the same column order as date, with column c at index c, so code
            // that reads columns by index works the same on the filtered data.
            date_T.add(id_t)  ;
            date_T.add(enTitle_t)  ;
            date_T.add(twTitle_t)  ;
            date_T.add(jpTitle_t)  ;

            date_T.add(imgUrl_t)  ;
            date_T.add(  minUSDPrice_t )  ;
            date_T.add(  minTWPrice_t )  ;
            date_T.add( minPriceCountryCode_t   )  ;
            date_T.add( isDiscount_t   )  ;

            date_T.add( discountUntil_t   )  ;
            date_T.add( countryCode_t   )  ;
            date_T.add( originUSDPrice_t   )  ;
            date_T.add( originTWDPrice_t   )  ;
            date_T.add( discountUSDPrice_t   )  ;
            date_T.add( discountTWDPrice_t   )  ;

            date_T.add(_typename_info_t_t)  ;
            date_T.add(isVotingName_t)  ;
            date_T.add(nameSuggestNum_t)  ;
            date_T.add(votersNum_t)  ;
            date_T.add(isHistoryLowest_t)  ;
            date_T.add(isAllChinese_t)  ;
            date_T.add(rateScore_t)  ;
            date_T.add(rateNum_t)  ;
            date_T.add(chineseSupport_t  )  ;
            date_T.add(_typename_t  )  ;
            date_T.add(dealPrice_t  )  ;

            date_T.add(game_t)  ;
            date_T.add(game_type_t)  ;
            date_T.add(game_dev_t)  ;
            date_T.add(game_tw_t )  ;
            date_T.add(game_en_t)  ;
            date_T.add(game_d1_t)  ;
            date_T.add(game_d2_t)  ;
            date_T.add(game_cover_t)  ;
            date_T.add(home_release_date_t)  ;
            date_T.add(home_front_box_art_t)  ;
            date_T.add( title_jp_t  )  ;
            date_T.add(iurl_t)  ;
            date_T.add( video_link_t  )  ;
            date_T.add( us_release_date_t  )  ;
            date_T.add( us_images_t )  ;
            date_T.add( us_url_t   )  ;
            date_T.add( playerNumberDetail_t )  ;

            // The adapter receives date_T through mChangeDate; the lists are the same _t objects
            // each time, cleared and refilled on the next search.
            adapter.mChangeDate ( date_T ) ;

            // The refresh is posted through runOnUiThread so the list is redrawn on the UI thread;
            // getActivity() must be non-null, so the fragment has to be attached when a search
            // runs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }});
        }

    }


    /**
     * Empties all 43 _t lists together, so they all start at length zero before SearchData refills
     * them.
     */
    public void mClean(){
        id_t.clear();
        enTitle_t.clear();
        twTitle_t.clear();
        jpTitle_t.clear();
        imgUrl_t.clear();
        minUSDPrice_t.clear();
        minTWPrice_t.clear();
        minPriceCountryCode_t.clear();
        isDiscount_t.clear();
        discountUntil_t.clear();
        countryCode_t.clear();
        originUSDPrice_t.clear();
        originTWDPrice_t.clear();
        discountUSDPrice_t.clear();
        discountTWDPrice_t.clear();
        _typename_info_t_t.clear();

        isVotingName_t.clear();
        nameSuggestNum_t.clear();
        votersNum_t.clear();
        isHistoryLowest_t.clear();
        isAllChinese_t.clear();
        rateScore_t.clear();
        rateNum_t.clear();
        chineseSupport_t.clear();
        _typename_t.clear();
        dealPrice_t.clear();

        game_t.clear();
        game_type_t.clear();
        game_dev_t.clear();
        game_tw_t.clear();
        game_en_t.clear();
        game_d1_t.clear();
        game_d2_t.clear();
        game_cover_t.clear();
        home_release_date_t.clear();
        home_front_box_art_t.clear();
        title_jp_t.clear();
        iurl_t.clear();

        video_link_t.clear();
        us_release_date_t.clear();
        us_images_t.clear();
        us_url_t .clear();
        playerNumberDetail_t .clear();

    }

    /**
     * Counts poll checks for CheckData's limit of 100 and is shared by every CheckData call on
     * this instance.
     */
    int mCount = 0 ;

}
