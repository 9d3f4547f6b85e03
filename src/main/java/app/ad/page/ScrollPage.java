/*
 * Provides a scrolling container: createView inflates a NestedScrollView once and keeps its inner
 * LinearLayout, and addChild appends each child component's container to that layout in call
 * order.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

public class ScrollPage extends BaseComponent {
    NestedScrollView scrollView = null;
    LinearLayout contentLayout = null;

    public ScrollPage(MainAppPage page, String id, LowerCaseJson settings) {
        super(page, id, settings);
    }
    @Override
    public boolean hasMore() {
        return true;
    }
    @Override
    public void addChild(BaseComponent child) {
        // createView must have run first, since contentLayout is null until then; children without
        // a container are skipped.
        ViewGroup layout = child.getContainer();
        if (layout == null)
            return;
        contentLayout.addView(layout);
    }
    @Override
    public ViewGroup createView(View parentView) {
        if (scrollView != null) {
            return scrollView;
        }
        scrollView=(NestedScrollView) page.inflateLayout(R.layout.store_scroll);
        applyLayout(scrollView);
        contentLayout = scrollView.findViewById(R.id.z);
        return scrollView;
    }
}
