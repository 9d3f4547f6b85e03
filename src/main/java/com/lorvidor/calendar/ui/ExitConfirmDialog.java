/*
 * Shows a dialog whose layout holds a frame passed to AdPageUtil under the "all_exit" key, plus
 * two buttons: one closes the dialog and the other forwards its click to a caller-supplied
 * listener.
 */
package com.lorvidor.calendar.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.lorvidor.calendar.R;
import com.lorvidor.storelib.page.MainAppFrame;

import app.ad.core.AdPageUtil;

public class ExitConfirmDialog extends Dialog {
    private View.OnClickListener confirmListener;
    private MainAppFrame appFrame;
    public ExitConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The listener is read at click time, so it may be set before or after show(). With a null
     * listener the confirm button does nothing.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_confirm);

        appFrame = findViewById(R.id.K0);
        AdPageUtil.loadFrameWithConfig(appFrame, "all_exit");

        findViewById(R.id.s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the listener decides whether it closes.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }
}
