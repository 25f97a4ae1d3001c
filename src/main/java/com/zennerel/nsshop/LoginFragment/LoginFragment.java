/*
 * Login screen: it checks the account and password text locally, sends a login request through a
 * DBServer_2 task, and on a good reply stores the account, password and nickname in the
 * application's TinyDB before leaving. Loginbtn validates and then calls preToLogin, which reads
 * the fields, shows the HUD and starts the task, while dbresponse parses the JSON array reply.
 * preToLogin can also be reached after a rewarded video through mGoToAdVed and the ad callbacks,
 * so onCreate makes this activity the shared ad's listener, and the ad is paused and destroyed
 * with the activity. The three social-login icons only show a notice.
 */
package com.zennerel.nsshop.LoginFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.DBServer_2;
import com.zennerel.nsshop.NewActivity;
import com.zennerel.nsshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends NewActivity implements ValueEventListener, RewardedVideoAdListener {
    EditText mAccount, mPassword;
    Intent mIntent;
    ImageView mFacebook, mGoogle, mLine;
    Switch mRember;
    String TAG = "LoginFragment";
    /**
     * _acc and _pass hold the values sent by the last preToLogin call; dbresponse saves these, not
     * the current text fields, so editing a field after sending does not change what is stored.
     */
    String _acc, _pass, _pass_temp, _nic;
    String manufacturer = android.os.Build.MANUFACTURER;//手機廠牌
    String device = android.os.Build.DEVICE;  //手機型號
    /**
     * Shared instance taken from CustomApplication, not created here; onCreate sets this activity
     * as its listener, so ad events go to whichever screen set the listener last.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framgent_login);
        // Walks the whole view tree under lay_001 once, so views added to it later get no
        // keyboard-hiding listener.
        setupUI(findViewById(R.id.lay_001));  //為了隱藏鍵盤
        //設定廣告監聽
        CustomApplication application = CustomApplication.getInstance();
        mRewardedVideoAd = application.getmRewardedVideoAd();
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        mAccount = (EditText) findViewById(R.id.account);
        mPassword = (EditText) findViewById(R.id.password);
        mFacebook = (ImageView) findViewById(R.id.facebook);
        mGoogle = (ImageView) findViewById(R.id.google);
        mLine = (ImageView) findViewById(R.id.line);
        mRember = (Switch) findViewById(R.id.rember);

        // Runs only after every view field is found, since listener() uses mGoogle, mLine and
        // mFacebook.
        listener();
    }

    /**
     * 綁 Facebook / google / Line 的監聽器
     */
    public void listener() {
        // All three icons show the same login_fix notice and start no login.
        mGoogle.setOnClickListener(new View.OnClickListener() { //Google
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginFragment.this, getResources().getString(R.string.login_fix), Toast.LENGTH_LONG).show();
            }
        });

        mLine.setOnClickListener(new View.OnClickListener() { //line
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginFragment.this, getResources().getString(R.string.login_fix), Toast.LENGTH_LONG).show();
            }
        });

        mFacebook.setOnClickListener(new View.OnClickListener() { //FB
            @Override
            public void onClick(View view) {
                Toast.makeText(LoginFragment.this, getResources().getString(R.string.login_fix), Toast.LENGTH_LONG).show();
            }
        });

    }


    public void setupUI(View view) {  //隱藏鍵盤
        // EditTexts are skipped so that touching a field still focuses it and keeps the keyboard;
        // every other view, containers included, hides it. setOnTouchListener replaces any touch
        // listener the view already had.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the event unconsumed, so buttons and other views
                    // still get their normal clicks.
                    return false;
                }
            });
        }
        // Recurses depth-first into each child, so every descendant of the root is handled.
        if (view instanceof ViewGroup) {  //隱藏鍵盤
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }

    }


    public void mBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // super finishes the activity first; the transition override has to follow it to apply to
        // this exit.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    /**
     * Click target for the layout; it only forwards to Loginbtn.
     */
    public void Login(View view) {
        Loginbtn();
    }

    public void Loginbtn() {
        // Checks run in order and stop at the first failure, each showing one dialog, so an empty
        // field is reported before a wrong length.
        if (mAccount.getText().length() == 0) {
            showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_acc_1));
            return;
        }
        if (mPassword.getText().length() == 0) {
            showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_pass_1));
            return;
        }
        // The account must be 6 to 17 characters inclusive: length 5 fails the first test, 18
        // fails the second, and 6 and 17 pass.
        if (6 > mAccount.getText().length() || 17 < mAccount.getText().length()) {
            showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_acc_2));
            return;
        }
        // The password range is 7 to 17 inclusive, one higher at the bottom than the account
        // range.
        if (7 > mPassword.getText().length() || 17 < mPassword.getText().length()) {
            showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_pass_2));
            return;
        }
        // This is a character class, so find() reports a hit if any single listed symbol appears
        // anywhere; one symbol in either field rejects the input.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~!@#￥%……&*()——+|{}【】‘;:”“’。,、?]";  //排除特殊符號
        Pattern p = Pattern.compile(regEx);              //排除特殊符號
        Matcher accMatcher = p.matcher(mAccount.getText().toString());
        Matcher passMatcher = p.matcher(mPassword.getText().toString());
        if (accMatcher.find() || passMatcher.find()) {
            showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_not_1));
            return;
        }
        // Reached only when every check has passed; preToLogin itself validates nothing.
        preToLogin();
    }

    /**
     * Copies both fields into _acc and _pass, shows the HUD and starts a DBServer_2 task with
     * fuc=login, user_acc and user_pass. It is called by Loginbtn, by the no-ad branch of
     * mGoToAdVed and by two ad callbacks.
     */
    private void preToLogin() {
        //準備登入連線
        _acc = mAccount.getText().toString();
        _pass = mPassword.getText().toString();
        mHud.setMessage(getResources().getString(R.string.send));
        mHud.show();
        mHud.startUse();
        List<NameValuePair> REF = new ArrayList<>();
        REF.add(new BasicNameValuePair("fuc", "login"));
        REF.add(new BasicNameValuePair("user_acc", _acc));
        REF.add(new BasicNameValuePair("user_pass", _pass));
        // The task is given this activity and the field list; the HUD stays up until dbresponse
        // cancels it.
        DBServer_2 loginTask = new DBServer_2(LoginFragment.this, REF);
        loginTask.execute();
    }

    /**
     * Non-empty reply text must be a JSON array, or new JSONArray throws JSONException to the
     * caller. Each object needs an id, and any object whose id is not "0" also needs
     * user_nickname, or getString throws.
     */
    @Override
    public void dbresponse(String response) throws JSONException {
        Log.i(TAG, "res:" + response);//帳號不存在    --->   id = 0
        if (response.length() > 0) {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An id of exactly "0" shows login_notpass, closes the HUD and returns at once,
                // leaving later array entries unread.
                if (jsonObject.getString("id").equals("0")) {
                    showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_notpass));
                    mHud.cancel();
                    return;
                }
                //載入資訊
                CustomApplication.getInstance().set_name(jsonObject.getString("user_nickname"));
                // On success the nickname goes to the application object, a greeting is shown, and
                // the credentials sent by preToLogin are saved under _acc, _pass and _nick.
                showAlertDialog(LoginFragment.this, getResources().getString(R.string.login_success_1) + jsonObject.getString("user_nickname") + getResources().getString(R.string.login_success_2));
                CustomApplication.getInstance().getmTinyDB().putString("_acc", _acc);
                CustomApplication.getInstance().getmTinyDB().putString("_pass", _pass);
                CustomApplication.getInstance().getmTinyDB().putString("_nick", "" + jsonObject.getString("user_nickname"));
                // onBackPressed finishes the screen with its slide-out transition; the loop runs
                // these steps once for each object in the array.
                onBackPressed();
                mHud.cancel();
            }
        }
        // An empty answer logs no one in; the HUD still goes.
        mHud.cancel();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 到註冊頁面
     */
    public void Register(View view) {
        // Opens RegistFragment. SINGLE_TOP keeps an instance already on top from being created
        // again, and finish() removes this login screen, so backing out of registration does not
        // return to it.
        mIntent = new Intent();
        mIntent.setClass(LoginFragment.this, RegistFragment.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    /**
     * Firebase value events are accepted here but do nothing.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Asks first, then shows the shared rewarded video if it has loaded; otherwise it shows a
     * notice and starts login at once. Cancel only closes the dialog. When the video does show,
     * login is started from onRewarded or onRewardedVideoAdClosed rather than here.
     */
    public void mGoToAdVed() {
        AlertDialog.Builder dialog = null;
        dialog = new AlertDialog.Builder(LoginFragment.this);
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(getResources().getString(R.string.login_into));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    Log.i(TAG, " mRewardedVideoAd_Login");
                } else {
                    Toast.makeText(LoginFragment.this, getResources().getString(R.string.ad_over), Toast.LENGTH_LONG).show();
                    preToLogin();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Releases the shared ad for this context before the activity itself is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        // Pauses ad playback tied to this context while the screen is not in front.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    /**
     * Granting the reward starts the login request.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i(TAG, "看完廣告了 onRewarded! currency:" + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        preToLogin();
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

    /**
     * Closing the video also starts login, whether or not a reward was granted first.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed");
        preToLogin();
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
