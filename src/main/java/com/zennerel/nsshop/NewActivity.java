package com.zennerel.nsshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zennerel.nsshop.view.ProgressHUD;

import org.json.JSONException;

/**
 * Base of the login and register screens: the loading dialog, a message dialog, hiding the
 * keyboard and the answer of DBServer_2.
 */
public class NewActivity extends AppCompatActivity {

    protected ProgressHUD mHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHud = new ProgressHUD(this, R.style.ProgressHUD);
    }

    /**
     * A dialog with the app name as title, the message and an OK button that closes it.
     */
    public void showAlertDialog(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getResources().getString(R.string.app_name));
        dialog.setMessage(message);
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The body DBServer_2 got from the database server; the screens override it.
     */
    public void dbresponse(String response) throws JSONException {
    }
}
