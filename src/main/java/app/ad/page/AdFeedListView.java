/*
 * Shows JSON rows in a RecyclerView, where each row's "dType" picks how it is drawn: 2 is an app
 * entry, 3 a news item, 4 an express ad slot and 5 (the default) a plain data row. Null rows stand
 * in for the header and footer. The adapter's hasFooter rebuilds the rows from local data and
 * canLoadMore appends more. clearData counts the ad slots that still have no ad and asks AdLoader
 * for that many express ads, adding the results to the nativeAds cache. Slots match ads by order:
 * the nth dType 4 row shows the nth cached ad, so a row and its ad must be removed together.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseListView;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;
import com.qq.e.ads.nativ.NativeExpressADView;

import ad.model.ExpressAd;
import app.ad.core.AdLoader;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.download.AppEntry;
import app.download.AppInfo2;
import app.page.LayoutPage;
import app.store.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public class AdFeedListView extends BaseListView<LowerCaseJson> {
    /**
     * Copied into each data row's settings as isEditMode at bind time, so a change only shows on
     * rows bound after it.
     */
    public boolean editMode = false;

    String adName = "";
    boolean groupMode = false;

    /**
     * Filled by AdLoader.parseCodeIds on each clearData; null there means no ads are requested.
     */
    List<String> adIds = null;
    /**
     * Width 0 means only a height was configured. A non-null "expressListSize" answer from the
     * page callback replaces this value before ads load.
     */
    Size adSize = null;


    public AdFeedListView(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
        if(settings == null) return;

        adName = settings.getString("adname", "");
        groupMode = settings.getBoolean("group", false);

        // adsize is "width,height" or just "height": "320,200" gives Size(320,200) and "200" gives
        // Size(0,200). Because the split keeps at most two parts, "320,200,5" fails to parse and
        // adSize stays null.
        String adsize = settings.getString("adsize");
        if(Strings.isEmpty(adsize)) return;
        String[] ss = adsize.split(",", 2);
        try {
            if(ss.length == 2) {
                adSize = new Size(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
            } else {
                adSize = new Size(0, Integer.parseInt(ss[0]));
            }
        } catch (Exception e) {
            ;
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new FeedAdapter();
    }

    /**
     * Writes the state into the row JSON itself, because bindDataItem rebuilds item settings from
     * the row on every bind. pos is an adapter position, which matches the data index because the
     * header placeholder is stored in data.
     */
    public void setItemChecked(int pos, boolean isChecked) {
        adapter.getData().get(pos).putBoolean("isChecked", isChecked);
        page.getCallBack().notifyChange(true);
    }

    private class FeedAdapter extends BaseListAdapter {

        // cache for native ad holder
        private final List<Object> nativeAds = new ArrayList<>();

        public FeedAdapter() {
            super();

            setItemClickListener(this::onItemClicked);
        }

        /**
         * Clicks on header (0) and footer (1) rows are ignored. For other rows, the view tag set
         * while binding is the row page, and its onLoadData handles the click.
         */
        private void onItemClicked(View view, LowerCaseJson item, int pos) {
            int vtype = getItemViewType(pos);
            if (vtype <= 1) return;

            LayoutPage itemPage = (LayoutPage) view.getTag();
            if(itemPage == null) return;
            itemPage.onLoadData();
        }

        /**
         * The row page is created once per recycled view and kept in its tag. The item is copied
         * so that the added pos and isEditMode keys never enter the list data.
         */
        void bindDataItem(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson item) {
            ListItemView viewPage = (ListItemView) holder.itemView.getTag();
            if (viewPage == null) {
                viewPage = new ListItemView(page, "dataitem", null);
                viewPage.parent = AdFeedListView.this;
                holder.itemView.setTag(viewPage);
                viewPage.createView(holder.itemView);
            }
            LowerCaseJson itemSettings = new LowerCaseJson(item.toString());
            itemSettings.putInt("pos", position);
            itemSettings.putBoolean("isEditMode", editMode);
            viewPage.update(itemSettings);
        }

        /**
         * Only the row's "news" object and its position reach the NewsPage; all other row keys are
         * dropped.
         */
        void bindNewsItem(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson item) {
            NewsPage viewPage = (NewsPage) holder.itemView.getTag();
            if (viewPage == null) {
                viewPage = new NewsPage(page, "newsitem", null);
                viewPage.parent = AdFeedListView.this;
                holder.itemView.setTag(viewPage);
                viewPage.createView(holder.itemView);
            }
            LowerCaseJson itemSettings = new LowerCaseJson();
            itemSettings.putInt("pos", position);
            itemSettings.putObject("news", item.getJsonObject("news", null));
            viewPage.update(itemSettings);
        }

        /**
         * Counts the dType 4 rows before adIndex to find the ad's slot in nativeAds, then drops
         * both the cached ad and the row. For rows [header, ad, data, ad] and adIndex 3, one ad
         * lies before it, so nativeAds[1] is removed. Removing both keeps every later slot paired
         * with its own ad.
         */
        NativeAdItemView.DislikeListener dislikeListener = new NativeAdItemView.DislikeListener() {
            @Override
            public void onAdRemoved(int adIndex) {
                int nativeIndex = 0;
                for(int i = 0; i < adIndex; i++) {
                    LowerCaseJson it = data.get(i);
                    // 头部和底部占位项为 null
                    if(it != null && it.getInt("dType", 5) == 4) nativeIndex++;
                }
                nativeAds.remove(nativeIndex);
                data.remove(adIndex);
                notifyDataSetChanged();
            }
        };

        /**
         * A header takes position 0 and a footer takes the last position. Other rows report their
         * dType (default 5), and a null row reports 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && header != null) return 0;
            if (position == getItemCount() - 1 && footer != null) return 1;
            LowerCaseJson item = getItem(position);
            if(item == null) return 0;
            return item.getInt("dType", 5);
        }

        /**
         * Layouts supplied by the base class win; any type outside 2–5 falls back to the app row
         * layout.
         */
        @Override
        protected int getItemViewType2(int viewType) {
            int layoutRes = super.getItemViewType2(viewType);
            if (layoutRes > 0) return layoutRes;

            switch (viewType) {
                case 2:
                    return  AppItemPage.layoutRes;
                case 3:
                    return  NewsPage.layoutRes;
                case 4:
                    return  NativeAdItemView.layoutId3;
                case 5:
                    return  ListItemView.layoutId2;
            }
            return  AppItemPage.layoutRes;
        }

        @Override
        public void clearData() {
            // Loads only the missing ads: with 3 ad slots and 1 cached ad, adcount is 3 − 1 = 2.
            // Every loader callback appends to the same cache and redraws, so slots fill in the
            // order results arrive.
            adIds = AdLoader.getInstance().parseCodeIds(settings);
            if(adIds == null) return;
            // 计算需要的广告数量
            int adcount = 0;
            for (LowerCaseJson item : data) {
                if (item != null && item.getInt("dType", 5) == 4) adcount++;
            }
            adcount -= nativeAds.size();

            if(adcount <= 0) return;

            if(page.getCallBack() != null) {
                JSONObject adSizeObj = (JSONObject) page.getCallBack().invokeJson("expressListSize", null, name);
                if(adSizeObj != null) {
                    adSize = new Size(adSizeObj.optInt("width", 0), adSizeObj.optInt("height", 0));
                }
            }

            AdLoader.getInstance().loadExpressAds((Activity) page.getContext(), adName, adIds, adcount, adSize, new AdLoader.AdListener() {
                @Override
                public void onTtExpressLoaded(List<TTNativeExpressAd> adList) {
                    nativeAds.addAll(adList);
                    notifyDataSetChanged();
                }

                @Override
                public void onNativeExpressLoaded(List<NativeExpressADView> adList) {
                    nativeAds.addAll(adList);
                    notifyDataSetChanged();
                }

                @Override
                public void onAdsLoaded(List<ExpressAd> adList) {
                    nativeAds.addAll(adList);
                    notifyDataSetChanged();
                }

                @Override
                public void onKsFeedLoaded(List<KsFeedAd> adList) {
                    nativeAds.addAll((adList));
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public boolean canLoadMore() {
            // If loadMore is false and hasNext is set, nothing more is loaded. With a footer, new
            // rows are inserted before the last entry so that the null footer placeholder stays at
            // the end.
            boolean isAllLoad = settings.getBoolean("loadMore", true);
            if(hasNext && !isAllLoad) return false;

            ApiClient.DataListResult result = loadLocalData(false);
            if(result == null) return false;
            if(footer != null) {
                for(JSONObject obj : result.dataList) {
                    data.add(data.size() - 1, new LowerCaseJson(obj));
                }
            } else {
                for(JSONObject obj : result.dataList) {
                    data.add(new LowerCaseJson(obj));
                }
            }
            return true;
        }

        @Override
        public boolean hasFooter() {
            // Rebuilds the list: cached ads are cleared with the rows because slot order starts
            // over. Rows are taken from index "start" on, so start 2 with 5 local rows adds rows
            // 2–4. With no local result it returns false and leaves data as it was.
            int start = settings.getInt("start", 0);
            ApiClient.DataListResult result = loadLocalData(true);
            if (result == null) return false;
            nativeAds.clear();
            data.clear();
            if(header != null) data.add(null);
            for(int i = 0; start + i < result.dataList.size(); i++) {
                JSONObject obj = result.dataList.get(start + i);
                data.add(new LowerCaseJson(obj));
            }
            if(footer != null) data.add(null);
            return true;
        }

        void bindExpressAd(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson item) {
            NativeAdItemView nativeViewPage = (NativeAdItemView) holder.itemView.getTag();
            if (nativeViewPage == null) {
                LowerCaseJson nativeSettings = null;
                // The fixed height is passed only when the view is first created, so a later
                // adSize change does not reach recycled views.
                if((adSize != null) && adSize.getHeight() > 0) {
                    nativeSettings = new LowerCaseJson();
                    nativeSettings.putInt("height", adSize.getHeight());
                }
                nativeViewPage = new NativeAdItemView(page, "aditem", nativeSettings);
                nativeViewPage.parent = AdFeedListView.this;
                nativeViewPage.setDislikeListener(dislikeListener);
                holder.itemView.setTag(nativeViewPage);
                nativeViewPage.createView(holder.itemView);
            }

            // 计算广告位置在列表中的索引值
            int nativeIndex = 0;
            // Counts ad rows up to and including this one, so nativeIndex is 1-based: the first
            // slot gets nativeAds[0]. When this slot's ad has not loaded yet, the view is left
            // unchanged.
            for(int i = 0; i <= position; i++) {
                LowerCaseJson it = data.get(i);
                if(it != null && it.getInt("dType", 5) == 4) nativeIndex++;
            }
            if(nativeIndex > nativeAds.size()) return;
            LowerCaseJson cloneItem = new LowerCaseJson();
            cloneItem.putInt("pos", position);
            nativeViewPage.update(cloneItem, nativeAds.get(nativeIndex - 1));
        }

        void bindAppItem(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson item) {
            AppItemPage viewPage = (AppItemPage) holder.itemView.getTag();
            if (viewPage == null) {
                viewPage = new AppItemPage(page, "appitem", null);
                viewPage.parent = AdFeedListView.this;
                holder.itemView.setTag(viewPage);
                viewPage.createView(holder.itemView);
            }

            LowerCaseJson itemSettings = new LowerCaseJson();
            itemSettings.putInt("pos", position);

            // aid is the installed version code that AppEntry reports for apkName, or -1 when the
            // name is empty or no entry is found.
            String apkname = item.getString("apkName", "");
            if(Strings.isEmpty(apkname)) {
                itemSettings.putInt("aid", -1);
            } else {
                AppInfo2 appInfo = AppEntry.findByPkgName(apkname);
                if(appInfo != null) {
                    itemSettings.putInt("aid", appInfo.installedCode);
                } else {
                    itemSettings.putInt("aid", -1);
                }
            }

            viewPage.update(itemSettings);
        }

        @Override
        protected void bindItem(@NonNull RecyclerViewHolder holder, int position, LowerCaseJson item) {
            // Header and footer views are built by their own components. Content rows dispatch on
            // dType, and a dType outside 2–5 is left unbound.
            int itemViewType = getItemViewType(position);
            if(itemViewType == 0) {
                header.createView(holder.itemView);
                return;
            } else if(itemViewType == 1) {
                footer.createView(holder.itemView);
                return;
            }
            if (item == null) return;
            int dType = item.getInt("dType", 5);
            switch (dType) {
                case 4: {
                    bindExpressAd(holder, position, item);
                    break;
                }
                case 2: {
                    bindAppItem(holder, position, item);
                    break;
                }
                case 3: {
                    bindNewsItem(holder, position, item);
                    break;
                }
                case 5: {
                    bindDataItem(holder, position, item);
                    break;
                }
            }
        }
    }

    @Override
    public void onShow2() {
        super.onShow2();
    }
}
