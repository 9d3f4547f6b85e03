/*
 * Shows a list of app ids as AppIconItem tiles in a horizontal, flex-wrapping or grid
 * RecyclerView, chosen by the "style" config. createView builds the RecyclerView and its adapter
 * once. onStart then fills the adapter's list from loadApps(true), and onReload tells the adapter
 * its data changed. Each tile is an AppIconItem kept in its holder view's tag and rebound with
 * "pos" and "aid" settings. A tap on a tile is forwarded to that item's toggleCheck.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import app.store.ApiClient;
import app.store.GridUtils;

@SuppressLint("NotifyDataSetChanged")
public class RecyclerPage2 extends BaseComponent {
    final int TYPE_LINEAR = 0;
    final int TYPE_FLEX = 1;
    final int TYPE_GRID = 2;

    RecyclerView recyclerView;
    AppIconAdapter adapter;
    int layoutType;

    public RecyclerPage2(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
        this.recyclerView = null;
        this.adapter = null;
        // Linear is the default; an absent or unrecognised "style" keeps it. The config is read
        // directly here, so pageCfg must not be null.
        this.layoutType = this.TYPE_LINEAR;

        final String styleCfg = pageCfg.getString("style");
        if(!Strings.isEmpty(styleCfg)){
            if(styleCfg.equals("linear")) this.layoutType = this.TYPE_LINEAR;
            else if(styleCfg.equals("grid")) this.layoutType = this.TYPE_GRID;
            else if(styleCfg.equals("flex")) this.layoutType = this.TYPE_FLEX;
        }
    }

    /**
     * Fixed direction, wrap and justify values make the tiles flow into wrapping rows.
     */
    private FlexboxLayoutManager createFlexLayout(Context context){
        final FlexboxLayoutManager layout = new FlexboxLayoutManager(context);
        layout.setFlexDirection(0);
        layout.setFlexWrap(1);
        layout.setJustifyContent(0);
        return layout;
    }

    @Override
    public void onStart(){
        // Does nothing until createView has made the adapter.
        if(this.adapter == null) return;

        this.adapter.loadItems();
    }

    @Override
    public void onReload(){
        // Also a no-op before createView.
        if(this.adapter == null) return;

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public ViewGroup createView(View parent){
        if(this.recyclerView != null) return this.recyclerView;

        this.recyclerView = (RecyclerView)this.page.inflateLayout(R.layout.store_icon_list);
        this.applyLayout(this.recyclerView);

        if(this.layoutType == this.TYPE_FLEX){
            this.recyclerView.setLayoutManager(this.createFlexLayout(this.page.getContext()));
        }
        else if(this.layoutType == this.TYPE_GRID){
            // The grid column count comes from "count", defaulting to 4.
            final int gridCnt = this.settings.getInt("count", 4);
            GridUtils.setGridLayout(this.recyclerView, gridCnt, 0);
        }
        else{
            final LinearLayoutManager layout = new LinearLayoutManager(this.page.getContext());
            // The default linear style scrolls sideways.
            layout.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.recyclerView.setLayoutManager(layout);
        }

        this.adapter = new AppIconAdapter();
        this.recyclerView.setAdapter(this.adapter);

        return this.recyclerView;
    }

    private class AppIconAdapter extends BaseRecyclerAdapter<Integer> {

        public AppIconAdapter(){
            super();
            this.setOnItemClickListener((iconView, appId, position) -> {
                bindItemClick(iconView, appId, position);
            });
        }

        private static void bindItemClick(View iconView, Integer appId, int position){
            // The tag is the AppIconItem set in bindData; a view that has none is ignored.
            final AppIconItem iconItem = (AppIconItem)iconView.getTag();
            if(iconItem == null) return;
            iconItem.toggleCheck();
        }

        @Override
        protected int getItemViewType2(int position){
            return AppIconItem.layoutRes;
        }

        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, Integer appId){
            AppIconItem item = (AppIconItem)holder.itemView.getTag();
            if(item == null){
                // Created once per holder view with a null config; it adopts the holder view as
                // its root.
                item = new AppIconItem(RecyclerPage2.this.page, "appicon", null);
                item.parent = RecyclerPage2.this;

                holder.itemView.setTag(item);
                item.createView(holder.itemView);
            }
            // Grid tiles span the full width and show the size line with 14-size black names;
            // other styles hide the size line.
            if(RecyclerPage2.this.layoutType == RecyclerPage2.this.TYPE_GRID){
                //要使item的宽度占满屏幕
                holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                item.infoView.setVisibility(View.VISIBLE);
                item.nameView.setTextColor(Color.BLACK);
                item.nameView.setTextSize(14);
            }
            else{
                item.infoView.setVisibility(View.GONE);
            }
            // pos comes from the adapter position and aid from the data list, so AppIconItem's
            // negative-value check passes for loaded entries.
            LowerCaseJson settings = new LowerCaseJson();
            settings.putInt("pos", position);
            settings.putInt("aid", appId);
            item.update(settings);
        }

        public boolean loadItems(){
            final ApiClient.AppListResult result = RecyclerPage2.this.loadApps(true);
            // On a null result, the method returns before clear, so the previous list stays as it
            // was.
            if(result == null) return false;

            this.dataList.clear();
            final int maxNum = RecyclerPage2.this.settings.getInt("maxNum", 10);
            // The lower-case "maxnum" key overrides "maxNum", which itself defaults to 10.
            final int maxnum = RecyclerPage2.this.settings.getInt("maxnum", maxNum);
            final int index = RecyclerPage2.this.settings.getInt("start", 0);
            // Copies at most maxnum ids, starting at offset "start". For example, start 2, maxnum
            // 10 and 5 ids copy the ids at indexes 2, 3 and 4.
            for(int i = 0; (i + index) < result.appIds.size() && i < maxnum; i += 1){
                final Integer appId = (Integer)result.appIds.get(i + index);
                this.dataList.add(appId);
            }

            return true;
        }
    }
}
