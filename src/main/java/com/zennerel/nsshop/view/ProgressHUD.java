/*
 * A modal dialog that shows the progress_hud layout with an animated spinner and an optional
 * message. It is centered on screen with a light dim behind it. The static show builds, configures
 * and displays an instance in one call. The constructor makes it non-cancelable, and show then
 * applies the caller's cancel settings. startUse and endUse keep a usage count in
 * CustomApplication that is shared by every instance.
 */
package com.zennerel.nsshop.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.nsshop.CustomApplication;
import com.zennerel.nsshop.R;

public class ProgressHUD extends Dialog {
    public ProgressHUD(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.progress_hud);
        this.setCancelable(false);
        this.setOnCancelListener(null);
        // lp and lParams are both the window's own attribute object, so the gravity set here takes
        // effect with setAttributes below.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager.LayoutParams lParams = this.getWindow().getAttributes();
        lParams.dimAmount = 0.2f;
        this.getWindow().setAttributes(lParams);
    }

    /**
     * Runs whenever the dialog gains or loses focus. The spinner view's background must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // A null or empty message leaves the message view's visibility as it was, so it stays
        // hidden if show hid it.
        if (message != null && message.length() > 0) {
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView txt = (TextView) findViewById(R.id.message);
            txt.setText(message);
            txt.invalidate();
        }
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        dialog.setTitle("");
        // Inflates the layout again, replacing the views the constructor set, so the lookups below
        // act on the new views.
        dialog.setContentView(R.layout.progress_hud);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // Overrides the non-cancelable setting made in the constructor.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
        lParams.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lParams);
        dialog.show();
        return dialog;
    }

    /**
     * Increments the count shared through CustomApplication. Each call should be matched by one
     * endUse call, which decrements it.
     */
    public void startUse() {
        CustomApplication.getInstance().setmCount(CustomApplication.getInstance().getmCount() + 1);
        Log.i("ProgressHUD startUse", "mCount" + CustomApplication.getInstance().getmCount());

    }



    /**
     * 计数减一并返回当前值
     */
    public int endUse() {
        // A count of 2 becomes 1, and 1 is returned. The count goes below zero if this is called
        // more often than startUse.
        CustomApplication.getInstance().setmCount(CustomApplication.getInstance().getmCount() - 1);
        Log.i("ProgressHUD endUse", "mCount" + CustomApplication.getInstance().getmCount());
        return CustomApplication.getInstance().getmCount();
    }



}
