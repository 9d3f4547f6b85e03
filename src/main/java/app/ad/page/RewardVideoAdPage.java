/*
 * Requests an ad through AdLoader.loadInterstitialAds when createView runs, and adds no view of
 * its own. Results reach the page callback as events: "rewardVideoArrive" when the ad is exposed,
 * and "rewardVideoError" when no ad ids are configured or the ad is skipped.
 */
package app.ad.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.core.AdLoader;
import app.device.LowerCaseJson;

import java.util.List;

public class RewardVideoAdPage extends BaseComponent {

    List<String> adIds = null;
    String adName = "";

    public RewardVideoAdPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public ViewGroup createView(View view) {
        adIds = AdLoader.getInstance().parseCodeIds(settings);
        // Without ad ids nothing is loaded, and the error event is the only result.
        if(adIds == null) {
            if(page.getCallBack() != null) page.getCallBack().onEvent("", "rewardVideoError");
            return null;
        }

        adName = settings.getString("adName", "");
        Activity context = (Activity) page.getContext();
        AdLoader.getInstance().loadInterstitialAds(context, adName, adIds, new AdLoader.AdListener() {
            @Override
            public void onAdExposed() {
                if(page.getCallBack() != null) page.getCallBack().onEvent("", "rewardVideoArrive");
            }

            @Override
            public void onAdSkipped() {
                if(page.getCallBack() != null) page.getCallBack().onEvent("", "rewardVideoError");
            }
        });
        return null;
    }
}
