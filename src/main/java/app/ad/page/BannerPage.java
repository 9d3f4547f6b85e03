/*
 * Builds an image carousel from banner entries and routes a tap to the action router. createView
 * first asks ApiClient for images under a positive "bannerId". When that yields nothing it falls
 * back to the inline "items" array, and it keeps only entries that have an image URL. Each kept
 * entry is added both to the display list given to the adapter and to bannerItems, so one position
 * indexes the same entry in both.
 */
package app.ad.page;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.banner.BannerItem;
import com.lorvidor.storelib.widget.banner.BannerLayout;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.image.CacheStrategy;
import app.image.ImageLoader2;
import app.store.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerPage extends BaseComponent {

    public BannerPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    /**
     * Created once; later createView calls return it unchanged, so settings changes after the
     * first call are not picked up.
     */
    BannerLayout bannerLayout = null;
    /**
     * Raw JSON of each shown banner, in the adapter's order; onBannerClick hands the entry at the
     * tapped position to ActionRouter.
     */
    List<LowerCaseJson>bannerItems = new ArrayList<>();
    @Override
    public int getViewType() {
        return R.layout.store_banner;
    }
    @Override
    public ViewGroup createView(View view) {
        if(bannerLayout!=null)
            return bannerLayout;
        List<BannerItem> banners = new ArrayList<>();
        JSONArray items = null;
        boolean hasBannerId = settings.hasKeys("bannerId");
        if(hasBannerId) {
            // The -1 default and the >0 check skip the API call for a missing, zero or negative
            // id.
            int bannerId = settings.getInt("bannerId",-1);
            if(bannerId>0) {
                items = ApiClient.getBannerImages(bannerId,false);
                // An empty result counts as none, so the inline items are used instead, the same
                // as for a null result.
                if(items!=null&&items.length()==0) {
                    items = null;
                }
            }
        }
        if(items==null&&settings.hasKeys("items"))
            items = settings.getArray("items");

        if(items != null) {
            // An element that is not an object makes getJSONObject throw; that element is logged
            // and skipped, and the loop goes on.
            for(int i=0; i<items.length(); ++i){
                JSONObject item = null;
                try {
                    item = items.getJSONObject(i);
                    LowerCaseJson lowerCaseJson = new LowerCaseJson(item);
                    BannerItem bannerItem = new BannerItem();
                    bannerItem.imageUrl = lowerCaseJson.getString("imgUrl");
                    // imgUrl wins and src is tried only when it is empty; an entry with neither is
                    // left out of both lists.
                    if(Strings.isEmpty(bannerItem.imageUrl)) {
                        bannerItem.imageUrl = lowerCaseJson.getString("src");
                    }
                    if(Strings.isEmpty(bannerItem.imageUrl))
                        continue;
                    bannerItem.message = lowerCaseJson.getString("message","");
                    // Kept in step with banners, so a carousel position finds its own item.
                    bannerItems.add(lowerCaseJson);
                    banners.add(bannerItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // A view passed in is reused as the BannerLayout; otherwise the layout from getViewType is
        // inflated.
        if(view == null)
            bannerLayout = (BannerLayout) page.inflateLayout(getViewType());
        else
            bannerLayout = (BannerLayout) view;
        bannerLayout.setAdapter(new BannerAdapter(banners));
        return bannerLayout;
    }
    class BannerAdapter extends BaseRecyclerAdapter<BannerItem> {
        /**
         * One grey drawable shared by all items, used as the loading placeholder and for items
         * without a URL.
         */
        private ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#555555"));
        /**
         * Always true here, so images load with the RESOURCE cache strategy.
         */
        private boolean autoPlay = true;

        public BannerAdapter(List<BannerItem> list) {
            super(list);
        }
        /**
         * Passes the whole stored JSON object of the tapped banner to ActionRouter.handleAction.
         */
        private void onBannerClick(int pos,View view) {
            if(bannerItems.size()<pos)
                return;
            final LowerCaseJson link = bannerItems.get(pos);
            if (link != null) {
                JSONObject item = link.getJson();
                ActionRouter.getInstance().handleAction(item);
            }
        }
        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.f;
        }
        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, BannerItem item) {
            ImageView imageView = (ImageView) holder.getView(R.id.J);
            if (!TextUtils.isEmpty(item.imageUrl)) {
                ImageLoader2.getInstance().displayWithPlaceholder(imageView, item.imageUrl, placeholder, autoPlay ? CacheStrategy.RESOURCE : CacheStrategy.NONE);
            } else {
                imageView.setImageDrawable(placeholder);
            }
            // The listener captures the position at bind time; a later bind of this holder
            // replaces it.
            imageView.setOnClickListener(v->onBannerClick(position,v));
        }
    }

}
