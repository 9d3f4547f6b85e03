/*
 * Collects user feedback and submits it. onCreate sets the layout, wires the up button, a live
 * character counter and the submit button, then applies optional styling from intent extras.
 * Submitting requires both the trimmed content and the trimmed contact to be non-empty. It then
 * runs ApiClient.sendFeedback on a background task and reports the result with a toast, closing
 * the page on success when autoExit is set.
 */
package pages;

import app.action.ActionRouter;
import app.device.Strings;
import app.store.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.storelib.R;

import store.PermissionDelegate;

/**
 * 意见反馈页面
 */
public class FeedbackPage extends PermissionDelegate {
    private EditText contentInput;

    private TextView countText;

    private EditText contactInput;

    private Button submitButton;

    // 配置信息
    private boolean autoExit;

    // 反馈是否成功
    private boolean submitted;

    /**
     * Each style extra is applied only when present, so screens that omit a key keep the layout's
     * default. It reads submitButton, so it runs at the end of onCreate after the lookup. autoExit
     * defaults to true.
     */
    private void applyIntentStyle() {
        Intent intent = activity.getIntent();
        Window window = activity.getWindow();

        if (intent.hasExtra("STATUS_BAR_BG_COLOR")) {
            int color = intent.getIntExtra("STATUS_BAR_BG_COLOR", 0);
            window.setStatusBarColor(color);
        }

        if (intent.hasExtra("STATUS_BAR_ICON_COLOR")) {
            int color = intent.getIntExtra("STATUS_BAR_ICON_COLOR", 0);
            // A value of 1 sets the light status bar flag; any other value sets
            // SYSTEM_UI_FLAG_VISIBLE. Either call replaces the decor view's whole flag set.
            if (color == 1) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        if (intent.hasExtra("SUBMIT_BUTTON_BG_COLOR")) {
            int color = intent.getIntExtra("SUBMIT_BUTTON_BG_COLOR", 0);
            submitButton.setBackgroundColor(color);
        }

        if (intent.hasExtra("SUBMIT_BUTTON_TEXT_COLOR")) {
            int color = intent.getIntExtra("SUBMIT_BUTTON_TEXT_COLOR", 0);
            submitButton.setTextColor(color);
        }

        autoExit = intent.getBooleanExtra("IS_AUTO_EXIT", true);
    }

    /**
     * contact and content are captured by the task. The toast on the UI thread reads the result
     * that doInBackground stored in submitted.
     */
    private void submitFeedback(String contact, String content) {
        ActionRouter.runTask(activity, new ActionRouter.TaskCallback() {
            @Override
            public void doInBackground() {
                // Holds the latest attempt's result, which onPostExecute reads.
                submitted = ApiClient.sendFeedback(contact, content);
            }

            @Override
            public void onPostExecute() {
                if (submitted) {
                    Toast.makeText(activity, R.string.m, Toast.LENGTH_SHORT).show();
                    if (autoExit) {
                        activity.finish();
                    }
                }
                else {
                    Toast.makeText(activity, R.string.store_feedback_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity.setContentView(R.layout.store_feedback);

        // 向上按钮
        this.activity.findViewById(R.id.I).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        contentInput = this.activity.findViewById(R.id.G);
        countText = this.activity.findViewById(R.id.p0);

        contactInput = this.activity.findViewById(R.id.H);

        submitButton = this.activity.findViewById(R.id.x);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 100, for example 37 characters as "37/100"; the
                // watcher itself does not limit input.
                countText.setText(s.length() + "/100");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before the checks and are sent trimmed.
                String content = contentInput.getText().toString().trim();
                String contact = contactInput.getText().toString().trim();

                // Content is checked before contact, so only the first missing field's toast
                // appears.
                if (Strings.isEmpty(content)) {
                    Toast.makeText(activity, R.string.k, Toast.LENGTH_SHORT).show();
                    return ;
                }

                if (Strings.isEmpty(contact)) {
                    Toast.makeText(activity, R.string.l, Toast.LENGTH_SHORT).show();
                    return ;
                }

                submitFeedback(contact,content);
            }
        });

        // 设置不同的样式
        applyIntentStyle();
    }
}
