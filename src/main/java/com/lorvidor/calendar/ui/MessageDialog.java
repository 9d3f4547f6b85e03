/*
 * Shows a dialog anchored near the top of the screen with a heading and a message. onCreate builds
 * the window and finds both text views, and setHeading and setMessage fill them afterwards.
 */
package com.lorvidor.calendar.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvidor.calendar.R;

import app.device.DisplayUtil;

public class MessageDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;

    public MessageDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Works only once onCreate has run, usually after show(), because messageView is assigned
     * there; setHeading has the same rule.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setHeading(String title) {
        titleView.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.o);
        setCanceledOnTouchOutside(true);

        titleView = findViewById(R.id.B1);
        messageView = findViewById(R.id.x);

        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.n));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the reported screen width minus 24dp. With gravity TOP, y moves the dialog
        // 50dp down from the top edge.
        params.width = DisplayUtil.getRealWidth() - DisplayUtil.dpToPx(24);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        params.y = DisplayUtil.dpToPx(50);
        getWindow().setAttributes(params);
    }
}
