/*
 * Shows the "items" list from settings as a RecyclerView of MenuIconPage rows, laid out in a line,
 * in a grid or in a wrapping flex layout chosen by "style". createView builds the view once. Each
 * row view carries its own MenuIconPage in its tag, made on the first bind and rebound with update
 * on later binds. A tap reads that tag and calls openLink, so the action uses the settings last
 * bound to that row.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

import app.device.LowerCaseJson;
import app.device.Strings;
import app.store.GridUtils;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class RecyclerPage extends BaseComponent {
    /**
     * Layout mode codes; layoutMode holds one of them.
     */
    final int linearMode = 0;
    final int flexMode = 1;
    final int gridMode = 2;

    public RecyclerPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
        // Empty or "linear" picks the linear mode, and an unrecognised style also keeps the
        // field's linear default.
        String style = settings.getString("style");
        if(Strings.isEmpty(style)||style.equals("linear")) {
            layoutMode = linearMode;
        } else if(style.equals("grid")) {
            layoutMode = gridMode;
        } else if(style.equals("flex")) {
            layoutMode = flexMode;
        }
    }

    RecyclerView recyclerView = null;
    int layoutMode = linearMode;
    private FlexboxLayoutManager createFlexLayout(Context context) {
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        manager.setJustifyContent(0);
        return manager;
    }
    MenuIconAdapter adapter;
    @Override
    public ViewGroup createView(View view) {
        if(recyclerView!=null)
            return recyclerView;
        recyclerView = (RecyclerView) page.inflateLayout(R.layout.store_menu_list);
        applyLayout(recyclerView);
        List<LowerCaseJson>menuList = settings.getObjectList("items");
        // With no items, no layout manager or adapter is set, so the list shows nothing.
        if(menuList.isEmpty())
            return recyclerView;
        if(layoutMode == flexMode) {
            recyclerView.setLayoutManager(createFlexLayout(page.getContext()));
        } else if(layoutMode == gridMode) {
            // The count given to GridUtils defaults to the number of items when "count" is absent.
            int count = settings.getInt("count",menuList.size());
            GridUtils.setGridLayout(recyclerView,count,0);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(page.getContext());
            // The linear mode scrolls horizontally, not vertically.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        adapter = new MenuIconAdapter(menuList);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private class MenuIconAdapter extends BaseRecyclerAdapter<LowerCaseJson> {
        public MenuIconAdapter(List<LowerCaseJson> list) {
            super(list);
            setOnItemClickListener((view, o, pos) -> onItemClick(view,o,pos));
        }

        /**
         * The row's MenuIconPage comes from the tag that bindData set; a view without a tag
         * ignores the click.
         */
        private static void onItemClick(View view, LowerCaseJson lowerCaseJson, int pos) {
            MenuIconPage iconPage = (MenuIconPage) view.getTag();
            if(iconPage ==null)
                return;
            iconPage.openLink();
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return MenuIconPage.layoutRes;
        }

        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson data) {
            MenuIconPage menuIcon = (MenuIconPage) holder.itemView.getTag();
            if(menuIcon == null) {
                // Built with null settings, so the first update inside createView returns early;
                // update(data) below then binds the row.
                menuIcon = new MenuIconPage(page, "menuicon",null);
                menuIcon.parent = RecyclerPage.this;
                holder.itemView.setTag(menuIcon);
                menuIcon.createView(holder.itemView);
            }
            // Runs on every bind, so a recycled row shows, and later opens, the item now at this
            // position.
            menuIcon.update(data);
        }
    }

}
