/*
 * Pages the controller's ViewPager forward and reposts message 1000 after scrollDelay, keeping
 * auto-scroll running until it is removed.
 */
package ad.interaction;

import android.os.Handler;
import android.os.Message;

public final class AutoScrollCallback implements Handler.Callback {
    public final AdPlaybackController adView;

    public AutoScrollCallback(AdPlaybackController adView) {
        this.adView = adView;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 1000) {
            return true;
        }

        // Wraps to the first page: with 3 pages, item 2 goes to (2+1)%3 = 0. A zero page count
        // makes the modulo throw.
        int nextItem = (adView.viewPager.getCurrentItem() + 1) % adView.viewPager.getAdapter().getCount();
        adView.viewPager.setCurrentItem(nextItem, true);
        adView.handler.sendEmptyMessageDelayed(1000, adView.scrollDelay);
        return false;
    }
}
