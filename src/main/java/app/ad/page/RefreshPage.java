/*
 * Wraps the page in a SmartRefreshLayout whose header triggers page.refresh and whose footer
 * triggers page.loadMore. Each can be switched off by the refresh and loadMore settings, which
 * hides its part and leaves a listener that only ends the gesture. Load-more runs through
 * ActionRouter.runTask and ends the gesture afterwards; onReload and refresh reach the layout only
 * once createView has built it.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import app.device.LowerCaseJson;

import app.action.ActionRouter;
import app.event.RefreshEvent;

public class RefreshPage extends BaseComponent {
    SmartRefreshLayout refreshLayout=null;
    public RefreshPage(MainAppPage page, String id, LowerCaseJson settings) {
        super(page, id, settings);
    }

    /**
     * Ends load-more with refreshLayout.i(0), either after page.loadMore completes or at once when
     * load-more is off.
     */
    private void stopLoadMore(RefreshEvent e) {
        refreshLayout.i(0);
    }

    private void loadMore(RefreshEvent e) {
        // the items fetch their next part off the main thread
        ActionRouter.runTask(refreshLayout, new ActionRouter.TaskCallback() {
            public void doInBackground() {
                page.loadMore();
            }

            // Runs after doInBackground, so the footer is released only once the items have
            // loaded.
            public void onPostExecute() {
                stopLoadMore(e);
            }
        });
    }

    private void stopRefresh(RefreshEvent e) {
        refreshLayout.l(0);
    }

    /**
     * Only calls page.refresh; stopRefresh is not called from here.
     */
    private void refresh(RefreshEvent e) {
        page.refresh();
    }

    @Override
    public void onReload(){
        if (refreshLayout == null)
            return;
        refreshLayout.k();
    }

    @Override
    public boolean hasMore() {
        // Returns true in every case.
        return true;
    }

    @Override
    public void refresh() {
        if (refreshLayout == null)
            return;
        refreshLayout.h();
    }

    @Override
    public ViewGroup createView(View parentView) {
        if (refreshLayout != null) {
            return refreshLayout;
        }
        refreshLayout = (SmartRefreshLayout) page.inflateLayout(R.layout.store_refresh);
        applyLayout(refreshLayout);
        ClassicsHeader header = refreshLayout.findViewById(R.id.Y);
        ClassicsFooter footer = refreshLayout.findViewById(R.id.L);
        // Both flags default to true; a disabled one still gets a listener that ends the gesture
        // at once, so it does not stay pending.
        if (!settings.getBoolean("loadMore", true)) {
            footer.setVisibility(View.GONE);
            refreshLayout.z( e->{ stopLoadMore(e);});
        } else {
            refreshLayout.z( e->{ loadMore(e);});
        }
        if (!settings.getBoolean("refresh", true)) {
            header.setVisibility(View.GONE);
            refreshLayout.A( e->{ stopRefresh(e);});
        } else {
            refreshLayout.A( e->{ refresh(e);});
        }
        // refreshLayout.g() runs only after both listeners are set.
        refreshLayout.g();
        return refreshLayout;
    }
}
