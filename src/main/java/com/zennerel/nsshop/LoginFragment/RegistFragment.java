/*
 * Registration screen: Register checks the nickname, account, password and its confirmation, then
 * copies them into fields, and RegisterGO sends them with the device make and model and the
 * current time in a DBServer_2 task. dbresponse treats any non-empty reply as success and stores
 * the three values in TinyDB. Every reply, empty or not, ends with the HUD closed and a return to
 * MainActivity. The shared rewarded video is wired as on the login screen: mGoToAdVed either shows
 * it, with RegisterGO run when it closes, or registers at once.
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
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.Data.DBServer_2;
import com.zennerel.nsshop.MainActivity;
import com.zennerel.nsshop.NewActivity;
import com.zennerel.nsshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class RegistFragment extends NewActivity implements RewardedVideoAdListener {
    EditText mNick, mAccount, mPassword, mPassword_2;
    String TAG = "RegistFragment";
    /**
     * These are set only at the end of Register, after all checks pass; RegisterGO and dbresponse
     * read them instead of the text fields.
     */
    String _nick, _acc, _pass;
    /**
     * Joined with device by one space into user_platform in RegisterGO.
     */
    String manufacturer = android.os.Build.MANUFACTURER;//手機廠牌
    String device = android.os.Build.DEVICE;  //手機型號
    /**
     * Shared instance taken from CustomApplication; onCreate sets this activity as its listener.
     */
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framgent_regist);
        // Walks the tree under lay_001 once, so views added later get no keyboard-hiding listener.
        setupUI(findViewById(R.id.lay_001));  //為了隱藏鍵盤
        mNick = (EditText) findViewById(R.id.nick);
        mAccount = (EditText) findViewById(R.id.account);
        mPassword = (EditText) findViewById(R.id.password);
        mPassword_2 = (EditText) findViewById(R.id.password_2);
        //設定廣告監聽
        CustomApplication application = CustomApplication.getInstance();
        mRewardedVideoAd = application.getmRewardedVideoAd();
        // With this screen as the listener, closing the video reaches RegisterGO through
        // onRewardedVideoAdClosed.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

    }

    public void setupUI(View view) {  //隱藏鍵盤
        // EditTexts are skipped so that touching a field keeps the keyboard; every other view
        // hides it, and setOnTouchListener replaces any touch listener it already had.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();

                    // Returning false leaves the touch unconsumed, so normal clicks still happen.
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

    /**
     * Checks stop at the first failure with one dialog, in this order: empty nickname, account and
     * password; nickname too long; account and password lengths; an empty or unequal confirmation;
     * then symbols.
     */
    public void Register(View view) {
        if (mNick.getText().length() == 0) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.reg_nick));
            return;
        }
        if (mAccount.getText().length() == 0) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.login_acc_1));
            return;
        }
        if (mPassword.getText().length() == 0) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.login_pass_1));
            return;
        }
        // The nickname may be 1 to 6 characters, since empty was rejected above; for example
        // "abcdefg" has 7 and fails here.
        if (6 < mNick.getText().length()) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.reg_nick_info));
            Log.i(TAG, "mNick 字數有:" + mNick.getText().length());
            return;
        }
        // The account must be 6 to 17 characters and the password 7 to 17, both inclusive, as on
        // the login screen.
        if (6 > mAccount.getText().length() || 17 < mAccount.getText().length()) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.login_acc_2));
            return;
        }
        if (7 > mPassword.getText().length() || 17 < mPassword.getText().length()) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.login_pass_2));
            return;
        }
        // The confirmation is checked only after the password length passes, and it must match
        // exactly, case included.
        if (mPassword_2.getText().length() == 0) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.reg_passcheck));
            return;
        }
        if (!mPassword_2.getText().toString().equals(mPassword.getText().toString())) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.reg_passcheck_doub));
            return;
        }
        // Any one listed symbol in the account, nickname or password rejects the input; the
        // confirmation is not scanned, but it already equals the password.
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~!@#￥%……&*()——+|{}【】‘;:”“’。,、?]";  //排除特殊符號
        Pattern p = Pattern.compile(regEx);              //排除特殊符號
        Matcher accMatcher = p.matcher(mAccount.getText().toString());
        Matcher nickMatcher = p.matcher(mNick.getText().toString());
        Matcher passMatcher = p.matcher(mPassword.getText().toString());
        if (accMatcher.find() || nickMatcher.find() || passMatcher.find()) {
            showAlertDialog(RegistFragment.this, getResources().getString(R.string.login_not_1));
            return;
        }

        // Fields are copied only now, so when reached through Register, RegisterGO sends values
        // that passed every check.
        _nick = mNick.getText().toString();
        this._acc = mAccount.getText().toString();
        _pass = mPassword.getText().toString();
        RegisterGO();

    }

    public void mGoToAdVed() {
        AlertDialog.Builder dialog = null;
        dialog = new AlertDialog.Builder(RegistFragment.this);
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
                    Toast.makeText(RegistFragment.this, getResources().getString(R.string.ad_over), Toast.LENGTH_LONG).show();
                    RegisterGO();
                }
            }
        });
        dialog.show();
    }

    /**
     * 傳帳號密碼等資料
     */
    public void RegisterGO() {
        // Relies on _nick, _acc and _pass already being set by Register; it reads no text field
        // itself.
        mHud.setMessage(getResources().getString(R.string.send));
        mHud.show();
        mHud.startUse();
        // Formats the current time in the device's default time zone as the date and then 24-hour
        // time, so 2:05:09 pm becomes 14:05:09 after the date.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdFormat.format(new Date());
        List<NameValuePair> REF = new ArrayList<>();
        REF.add(new BasicNameValuePair("fuc", "register"));
        REF.add(new BasicNameValuePair("user_acc", _acc));
        REF.add(new BasicNameValuePair("user_pass", _pass));
        REF.add(new BasicNameValuePair("user_nickname", _nick));
        // Make and model are joined by one space; both were read from Build when the activity
        // object was created.
        REF.add(new BasicNameValuePair("user_platform", manufacturer + " " + device));
        REF.add(new BasicNameValuePair("time", time));
        // The task is given this activity and the six fields; the HUD stays up until dbresponse
        // cancels it.
        DBServer_2 registerTask = new DBServer_2(RegistFragment.this, REF);
        registerTask.execute();
    }

    /**
     * The reply is not parsed: any non-empty text counts as success and saves the credentials, and
     * an empty one saves nothing. Both cases close the HUD and go on to MainActivity.
     */
    @Override
    public void dbresponse(String response) throws JSONException {
        Log.i(TAG, "res:" + response);
        if (response.length() > 0) {
            Log.i(TAG, "RegisterGO------傳送成功-----------");

            CustomApplication.getInstance().getmTinyDB().putString("_acc", _acc);
            CustomApplication.getInstance().getmTinyDB().putString("_pass", _pass);
            CustomApplication.getInstance().getmTinyDB().putString("_nick", _nick);

        }
        mHud.cancel();
        GoBack();
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity to the front instead of creating a new one,
     * and finish() then removes this registration screen.
     */
    public void GoBack() {
        Intent ep_intent = new Intent();
        ep_intent.setClass(RegistFragment.this, MainActivity.class);
        ep_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(ep_intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    public void mBack(View view) {
        onBackPressed();
    }

    /**
     * super finishes the activity first; the transition override follows so that it applies to
     * this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    @Override
    protected void onDestroy() {
        // Releases the shared ad for this context before the activity is torn down.
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses ad playback tied to this context while the screen is not in front.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    /**
     * Only logs; registration starts from onRewardedVideoAdClosed, not from the reward.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i(TAG, "看完廣告了 onRewarded! currency:" + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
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
     * Closing the video sends the registration whether or not the reward was granted.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Log.i(TAG, "onRewardedVideoAdClosed");
        RegisterGO();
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
