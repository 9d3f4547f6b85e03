/*
 * Shows a video fragment from one of two SDKs inside a container view that createView inflates.
 * createView inflates a hidden LinearLayout, picked in turn from five layouts, and posts message 0
 * to a main-looper handler. The handler builds the fragment from the "src" setting ("ks" or "bc"),
 * retrying every second while it gets null, then shows the container and commits the fragment into
 * it. onShow2 cancels any pending build or retry, and onRelease stops playback only when the bc
 * path was taken. The settings keys "kscode" and "style" pick the scene code and the page kind.
 */
package app.ad.page;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ex.videosdk.BCVideoSDK;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsScene;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

public class AdVideoPage extends BaseComponent {

    public AdVideoPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    /**
     * Built by the handler; while it stays null the handler keeps re-posting message 0.
     */
    private Fragment fragment = null;
    /**
     * Tied to the main looper, so the fragment transaction runs on the UI thread; message 0 is the
     * only one it acts on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                FragmentActivity activity = (FragmentActivity) page.getContext();
                // With the default "tt" neither branch runs, so a still-null fragment leads to a
                // retry each second until onShow2 removes the message.
                String logoId = settings.getString("src", "tt");
                if(logoId.equals("ks")) {
                   fragment =createKsFragment();
                } else if(logoId.equals("bc")){
                    // Set before the SDK is asked, so onRelease calls stopVideo even if this
                    // attempt returns null.
                    bcStarted = true;
                    fragment =createBcFragment();
                }
                if(fragment == null) {
                    // SDK not ready yet, try again later
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // The container was inflated GONE in createView and is shown only once there
                    // is a fragment to host.
                    container.setVisibility(View.VISIBLE);
                    MainAppPage.CallBack callback = page.getCallBack();
                    Fragment shortVideo = null;
                    if(callback != null) {
                        // The host callback may return a short-video fragment; the cast expects a
                        // Fragment or null.
                        shortVideo = (Fragment) page.getCallBack().invokeJson("getShortVideoFragment", null, "");
                    } else {
                        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
                    }
                    if(shortVideo != null) {
                        // commitAllowingStateLoss lets the commit run even after the activity has
                        // saved its state, at the cost of the change not being restored.
                        shortVideo.getChildFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
                    } else {
                        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
                    }
                }
            }
        }
    };
    /**
     * Inflated once by createView; later calls return this same instance.
     */
    LinearLayout container = null;
    boolean ready = false;
    @Override
    public void onReload() {}
    /**
     * Static, so one counter is shared by every AdVideoPage in the process and keeps rising across
     * pages.
     */
    static int sCount = 0;

    /**
     * Returns null when "kscode" is missing or 0, or when the load manager gives no page; the
     * handler treats null as not ready and retries.
     */
    public Fragment createKsFragment() {
        long ksCode = settings.getLong("kscode");
        if(ksCode == 0)
            return null;
        KsScene kfScene = new KsScene.Builder(ksCode).build();
        Fragment fragment = null;

            String style = settings.getString("style", "");
            // An unknown or empty style falls through to the content page, the same as "content".
            switch(style) {
                case "feed":
                    KsFeedPage  page = KsAdSDK.getLoadManager().loadFeedPage(kfScene);
                    if (page != null) {
                        fragment = page.getFragment();
                    }
                    break;
                case "horizontalFeed":
                    KsHorizontalFeedPage  horFeedPage = KsAdSDK.getLoadManager().loadHorizontalFeedPage(kfScene);
                    if (horFeedPage != null) {
                        fragment =horFeedPage.getFragment();
                    }

                    break;
                case "horizontalPlayFeed":
                    KsHorizontalFeedPage  horPlayPage = KsAdSDK.getLoadManager().loadHorizontalPlayFeedPage(kfScene);
                    if (horPlayPage != null) {
                        fragment = horPlayPage .getFragment();
                    }
                    break;
                case "content":
                    KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(kfScene);
                    if (contentPage != null) {
                        fragment = contentPage .getFragment();
                    }
                    break;
                default:
                    KsContentPage contentPage2 = KsAdSDK.getLoadManager().loadContentPage(kfScene);
                    if (contentPage2 != null) {
                        fragment = contentPage2 .getFragment();
                    }
                    break;
            }

        return fragment;
    }
    /**
     * An unknown or empty style gives the recommend fragment; a null result from the SDK triggers
     * the handler's retry.
     */
    private Fragment createBcFragment() {

        String style = settings.getString("style", "");
        Fragment fragment = null;
        switch(style) {
            case "chasing":
                fragment = BCVideoSDK.Companion.getInstance().getChasingFragment();
                break;
            case "recommend":
                fragment = BCVideoSDK.Companion.getInstance().getRecommendFragment();
                break;
            case "bchome":
                fragment = BCVideoSDK.Companion.getInstance().getBCHomeFragment();
                break;
            case "videomenu":
                fragment = BCVideoSDK.Companion.getInstance().getVideoMenuFragment();
                break;
            default:
                fragment = BCVideoSDK.Companion.getInstance().getRecommendFragment();
        }
        return fragment;
    }
    /**
     * Marks that the bc path was used, so onRelease knows to stop playback.
     */
    boolean bcStarted = false;
    @Override
    public ViewGroup createView(View parent) {
        // Fragment transactions need a FragmentActivity, so any other context gets no view.
        if(!(page.getContext() instanceof FragmentActivity))
            return null;
        if(container!=null)
            return container;
        int layoutId = 0;
        // each instance takes the next of five container layouts
        sCount++;
        // Maps the counter to 1..5, for example sCount 6 gives 1+(5%5)=1 and sCount 7 gives 2; the
        // default only catches values outside that range, which a wrapped negative count would
        // give.
        switch(1+(sCount-1)%5) {
            case 1:
                layoutId = R.layout.store_video_1;
                break;
            case 2:
                layoutId = R.layout.store_video_2;
                break;
            case 3:
                layoutId = R.layout.store_video_3;
                break;
            case 4:
                layoutId = R.layout.store_video_4;
                break;
            case 5:
                layoutId = R.layout.store_video_5;
                break;
            default:
                layoutId = R.layout.store_video_1;
                break;
        }
        container = (LinearLayout) page.inflateLayout(layoutId);
        container.setVisibility(View.GONE);
        // Even with zero delay, the fragment is built on a later loop pass, after this method has
        // returned the container.
        handler.sendEmptyMessageDelayed(0, 0);
        return container;
    }

    @Override
    public void onShow2() {
        super.onShow2();
        // Drops any pending build or retry; a fragment already committed stays in place.
        handler.removeMessages(0);
    }

    @Override
    public void onRelease() {
        if(bcStarted) {
            BCVideoSDK.Companion.getInstance().stopVideo();
        }
    }
}
