/*
 * Comment tab for one game: lists Comm entries through a CommAdapter and lets a logged-in user
 * post a new one. The host activity hands over the game key, title, progress HUD and current
 * comments through getFirebaseData. mSend reads the account and nickname from the app's TinyDB and
 * builds an "add" request with the text and a manufacturer-plus-time stamp. It then runs a
 * DBServer_3 task with the host cast to InfoActivity. SendOK requests every comment for a key
 * again, clears the input and dismisses the HUD. The application's shared rewarded-video ad gets
 * this fragment as listener in initView and is paused and destroyed with the fragment. Attaching
 * requires a host that implements IBtnCallListener.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.Comm;
import com.zennerel.nsshop.Data.DBServer_3;
import com.zennerel.nsshop.Data.UserComm;
import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.InfoActivity;
import com.zennerel.nsshop.Interface.IBtnCallListener;
import com.zennerel.nsshop.R;
import com.zennerel.nsshop.adapter.CommAdapter;
import com.zennerel.nsshop.view.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabView_4 extends BaseFragment implements RewardedVideoAdListener, IBtnCallListener {
    String TAG = "TabView_4";
    private View mRootView;
    String mKey;
    String mGame_title;
    ListView mListView;
    /**
     * Owned by this fragment and wrapped by the adapter itself, so getFirebaseData refills it in
     * place instead of replacing the reference.
     */
    List<Comm> mCommList = new ArrayList<>();
    CommAdapter mCommAdapter;
    /**
     * Either supplied by getFirebaseData or created on the first send; the same HUD is reused for
     * later sends and cancelled in SendOK.
     */
    ProgressHUD mHud;
    EditText mSendtext;
    InputMethodManager imm;
    ImageButton mSend;
    String mComm;
    String _Title;

    String dts;
    List<UserComm> mUserComm = new ArrayList<>();

    //廣告
    private RewardedVideoAd mRewardedVideoAd_Tb4;

    public TabView_4(){
    }

    /**
     * The key and title are kept only in fields, not in arguments, so a fragment the system
     * re-creates starts with both null until getFirebaseData sets them.
     */
    public TabView_4(String _k, String _t){
        mKey = _k;
        mGame_title = _t;
    }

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
    }

    @Override
    public void onPause() {
        // The ad object is shared with the rest of the app, so it is paused here along with this
        // fragment.
        mRewardedVideoAd_Tb4.pause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mRewardedVideoAd_Tb4.destroy(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"createView");
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }
        // Fetched once together with the root view; mSend uses it to close the keyboard after
        // every attempt.
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        mRootView = inflater.inflate(R.layout.tabeview_4, container, false);
        mListView = (ListView)mRootView.findViewById(R.id.list);
        mSendtext = (EditText) mRootView.findViewById(R.id.sendtext);
        mSend = (ImageButton) mRootView.findViewById(R.id.send);
        // Built over mCommList itself, so later in-place changes to that list show after
        // notifyDataSetChanged.
        if(mCommAdapter == null){
            mCommAdapter = new CommAdapter(getActivity(), mCommList);
        }
        mListView.setAdapter(mCommAdapter);
        return mRootView;
    }

    @Override
    protected void initView(View root) {
        Log.e(TAG, "initView");
        // The ad comes from the application, not from this fragment, and pointing its listener
        // here routes its callbacks to the methods below.
        mRewardedVideoAd_Tb4 = CustomApplication.getInstance().getmRewardedVideoAd();
        mRewardedVideoAd_Tb4.setRewardedVideoAdListener(this);
    }

    @Override
    protected void initListener() {
        Log.e(TAG, "initListener");
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSend();
            }
        });
        mSendtext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad center sends on key down; returning true consumes that event, and
                // every other key passes through to the text field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (( keyCode== KeyEvent.KEYCODE_DPAD_CENTER)||( keyCode== KeyEvent.KEYCODE_ENTER))) {
                    mSend();
                    return true;
                }
                return false;
            }
        });
        mSendtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon tracks the text: send_1 while anything is typed and send_2 when
                // empty. A detached fragment, where getActivity is null, skips the change.
                if(s.toString().length()>0){
                    if(getActivity() == null){
                        return;
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSend.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.send_1));
                            }
                        });
                    }
                }else{
                    if(getActivity() == null){
                        return;
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSend.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.send_2));
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Before createView has built the adapter, the passed comments are not copied; only the key,
     * title, HUD and _title are kept. Afterwards the shown list is cleared and refilled from
     * _CommList.
     */
    public void getFirebaseData(ProgressHUD _mHud, String _id, String _mGame_title, List<Comm> _CommList, String _title){
        Log.i(TAG, "收到key:"+_id);
        mKey = _id;
        mGame_title = _mGame_title;
        mHud = _mHud;
        if(mCommAdapter!=null){
            mCommList.clear();
            mCommList.addAll(_CommList);
            mCommAdapter.notifyDataSetChanged();
        }
        _Title = _title;
    }
    /**
     * Requests the full comment list for the given key with fuc=comm and type=all; the host must
     * be an InfoActivity, since the task is given that cast activity.
     */
    public void initFirbaseData(String mK){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fuc", "comm"));
        params.add(new BasicNameValuePair("type", "all"));
        params.add(new BasicNameValuePair("game_en", mK));
        DBServer_3 commTask = new DBServer_3((InfoActivity) getActivity(), params);
        commTask.execute();
    }
    public void mSend(){
        // Posting requires a stored account under _acc; without one only a toast appears.
        if(!CustomApplication.getInstance().getmTinyDB().getString("_acc").equals("")) {
            Log.i(TAG, "Comm 送出");
            // Accepts text only if it is non-empty and its first character is not a space: " hi"
            // is refused with a toast, "hi " is sent.
            if (mSendtext.getText().length()>0&&!mSendtext.getText().equals("")&&!mSendtext.getText().toString().isEmpty()&&!mSendtext.getText().toString().startsWith(" ")) {
                if (mHud == null) {
                    mHud = new ProgressHUD(getActivity(), R.style.ProgressHUD);
                }
                mHud.setMessage(getResources().getString(R.string.send));
                mHud.show();
                mHud.startUse();

                // Timestamp in the pattern yyyy-MM-dd HH:mm:ss, using the device's default time
                // zone, kept in dts.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dts = sDateFormat.format(new java.util.Date());

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("fuc", "comm"));
                params.add(new BasicNameValuePair("type", "add"));
                params.add(new BasicNameValuePair("game_en", mKey));
                params.add(new BasicNameValuePair("game_title", mGame_title));
                params.add(new BasicNameValuePair("user_acc", CustomApplication.getInstance().getmTinyDB().getString("_acc")));
                params.add(new BasicNameValuePair("name", CustomApplication.getInstance().getmTinyDB().getString("_nick")));
                params.add(new BasicNameValuePair("email", "尚未有email"));
                params.add(new BasicNameValuePair("comm", mSendtext.getText().toString()));
                // The time field joins the device manufacturer and the timestamp as
                // "<manufacturer> - <timestamp>".
                params.add(new BasicNameValuePair("time", android.os.Build.MANUFACTURER + " - " + dts));
                DBServer_3 commTask = new DBServer_3((InfoActivity) getActivity(), params);
                commTask.execute();
            }else{
                Toast.makeText(getActivity(), "請輸入資料", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getActivity(), "請先登入", Toast.LENGTH_SHORT).show();
        }
        //隱藏軟鍵盤
        if(getActivity().getCurrentFocus()!=null) {
            // Runs after every attempt, whether the comment was sent or refused, but only while
            // some view has focus.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Re-requests the comments for mKy before clearing the input, then dismisses the HUD if one
     * exists.
     */
    public void SendOK(String mKy){
        initFirbaseData(mKy);
        mSendtext.setText("");
        if(mHud !=null){
            mHud.cancel();
        }
    }

    @Override
    protected void lazyLoad() {
        Log.e(TAG, "lazyLoad");
    }

    @Override
    protected void refreshLoad() {
        super.refreshLoad();
        Log.e(TAG, "refreshLoad");
    }

    //接口
    IBtnCallListener  mbtnListener;
    @Override
    public void onAttach(Activity activity){

        try {
            // The host must implement IBtnCallListener; any cast failure is rethrown as a
            // ClassCastException naming the activity.
            mbtnListener = (IBtnCallListener) activity;
        }catch (Exception e){
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }

        super.onAttach(activity);
    }

    @Override
    public void transfermsg() {
        System.out.println("由Activity传输过来的信息");
    }

    //廣告
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The rewarded-ad callbacks in this fragment only log; the reward type and amount are not
        // used further.
        Log.i(TAG, "看完廣告了 onRewarded! currency:" + rewardItem.getType() + "  amount: " +
                rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i(TAG, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i(TAG, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.i(TAG, "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i(TAG, "onRewardedVideoCompleted");
    }
}
