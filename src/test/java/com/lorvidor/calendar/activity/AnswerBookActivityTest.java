package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.AssetReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class AnswerBookActivityTest {
    @Test
    public void opensToOneOfTheAnswers() throws Exception {
        SdkInit.appContext = RuntimeEnvironment.getApplication();   // as the application's start does
        // opened by CwPageRouter action "cw_answerbook"
        AnswerBookActivity activity = Robolectric.setupActivity(AnswerBookActivity.class);
        TextView answer = activity.findViewById(R.id.answer_text);
        String prompt = answer.getText().toString();
        activity.findViewById(R.id.answer_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        String shown = answer.getText().toString();
        assertNotEquals(prompt, shown);
        assertTrue(AssetReader.readAsset(activity, "answerbook.json").contains("\"" + shown + "\""));
        assertEquals("再问一次", ((TextView) activity.findViewById(R.id.answer_button_text)).getText().toString());
        // asking again brings the prompt back
        activity.findViewById(R.id.answer_button).performClick();
        assertEquals(prompt, answer.getText().toString());
    }
}
