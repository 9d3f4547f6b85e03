/*
 * Routes actions whose pageName starts with "cw" to fixed activities and hands every other action,
 * including ones with no pageName, to the parent ActionHandler. Activities start from the
 * application context held by SdkInit, so every intent is built through newIntent.
 */
package app.route;

import android.content.Intent;

import com.lorvidor.calendar.activity.AnswerBookActivity;
import com.lorvidor.calendar.activity.AuspiciousDayQueryActivity;
import com.lorvidor.calendar.activity.DailySignatureActivity;
import com.lorvidor.calendar.activity.DateCalculationActivity;
import com.lorvidor.calendar.activity.HolidayCycleActivity;

import app.device.LowerCaseJson;
import app.device.SdkInit;
import app.device.Strings;

import org.json.JSONObject;

import app.action.ActionHandler;

public class CwPageRouter extends ActionHandler {
    private Intent newIntent(Class<?> pageClass) {
        Intent intent = new Intent(SdkInit.appContext, pageClass);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    @Override
    public void handleAction(JSONObject params) {
        if (params == null)
            return;
        LowerCaseJson json = new LowerCaseJson(params);
        String pageName = json.getString("pageName");
        // The prefix check is case-sensitive.
        if (Strings.isEmpty(pageName) || !pageName.startsWith("cw")) {
            super.handleAction(params);
            return;
        }
        // A "cw" name matching no case is neither started nor passed to super, so it does nothing.
        switch (pageName) {
            case "cw_dailysignature":
                SdkInit.appContext.startActivity(newIntent(DailySignatureActivity.class));
                break;
            case "cw_datecalculation": {
                Intent intent=newIntent(DateCalculationActivity.class);
                // Only hasKeys is tested; when it passes, the extra is always true.
                if (json.hasKeys("disableJump")) {
                    intent.putExtra("disableJump", true);
                }
                SdkInit.appContext.startActivity(intent);
                break;
            }
            case "cw_auspiciousdayquery": {
                Intent intent=newIntent(AuspiciousDayQueryActivity.class);
                if (json.hasKeys("disableJump")) {
                    intent.putExtra("disableJump", true);
                }
                SdkInit.appContext.startActivity(intent);
                break;
            }
            case "cw_holidaycycle":
                SdkInit.appContext.startActivity(newIntent(HolidayCycleActivity.class));
                break;
            case "cw_answerbook":
                SdkInit.appContext.startActivity(newIntent(AnswerBookActivity.class));
                break;
        }
    }
}
