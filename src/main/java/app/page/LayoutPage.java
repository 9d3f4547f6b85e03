package app.page;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

/**
 * A component shown by one layout: its own inflated copy, or a list row's view handed in. createView
 * gives null the first time, when a subclass looks up its views, and the container after that. update
 * takes new settings and the row position ("pos").
 */
public abstract class LayoutPage extends BaseComponent {
    protected final int layoutId;
    protected ViewGroup container;
    protected int position = 0;

    protected LayoutPage(MainAppPage page, String type, LowerCaseJson settings, int layoutId) {
        super(page, type, settings);
        this.layoutId = layoutId;
    }

    @Override
    public ViewGroup createView(View parent) {
        if (container != null) return container;
        container = parent instanceof ViewGroup ? (ViewGroup) parent : (ViewGroup) page.inflateLayout(layoutId);
        if (parent == null) applyLayout(container);
        return null;
    }

    @Override
    public void update(LowerCaseJson settings) {
        if (settings == null) return;
        this.settings = settings;
        position = settings.getInt("pos", 0);
    }

    /** The row's action, run when it is clicked. */
    public abstract void onLoadData();

    @Override
    public int getViewType() {
        return layoutId;
    }
}
