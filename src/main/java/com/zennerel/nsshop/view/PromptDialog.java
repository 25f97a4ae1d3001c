package com.zennerel.nsshop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennerel.nsshop.R;

/**
 * Message dialog with a confirm button and an optional cancel button (hidden until addCannel).
 * Without a listener of their own, both buttons just close the dialog.
 */
public class PromptDialog extends Dialog {

    TextView mMessage;
    Button mCancel, mConfirm;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_dialog);
        mMessage = (TextView) findViewById(R.id.prompt_message);
        mCancel = (Button) findViewById(R.id.prompt_cancel);
        mConfirm = (Button) findViewById(R.id.prompt_confirm);
        mCancel.setVisibility(View.GONE);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * Shows the cancel button.
     */
    public void addCannel() {
        mCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the cancel button and runs listener when it is tapped.
     */
    public void addCannel(View.OnClickListener listener) {
        mCancel.setVisibility(View.VISIBLE);
        mCancel.setOnClickListener(listener);
    }

    public void setCannelText(String text) {
        mCancel.setText(text);
    }

    public void setConfirmText(String text) {
        mConfirm.setText(text);
    }

    /**
     * Runs listener when the confirm button is tapped.
     */
    public void addConfirm(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }
}
