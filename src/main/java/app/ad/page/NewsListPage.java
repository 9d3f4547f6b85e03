/*
 * Lists articles with optional header and footer slots. hasFooter refills the adapter's list from
 * loadNews(true). It adds a null placeholder for the header, up to "maxNum" articles from offset
 * "start", and a null placeholder for the footer. canLoadMore appends further articles from
 * loadNews(false). bindData hands placeholder positions to the header and footer components and
 * binds every other position through a NewsPage cached on the holder view.
 */
package app.ad.page;

import android.view.View;

import androidx.annotation.NonNull;

import app.device.LowerCaseJson;
import app.download.Article;
import app.store.ApiClient;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseListView;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

public class NewsListPage extends BaseListView<Article> {
    public NewsListPage(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
    }

    @Override
    protected BaseListAdapter createAdapter(){
        return new NewsAdapter();
    }

    private class NewsAdapter extends BaseListAdapter{
        public NewsAdapter(){
            super();
            this.setOnItemClickListener((view, article, position) -> {
                this.onItemClick(view, article, position);
            });
        }

        private void onItemClick(View view, Article article, int position){
            final int itemType = this.getItemViewType(position);
            // Header and footer taps are ignored; only article rows forward to their NewsPage.
            if(itemType != 2) return;

            final NewsPage item = (NewsPage)view.getTag();
            if(item == null) return;

            item.onLoadData();
        }

        // 0 = header, 1 = footer, 2 = news item
        @Override
        public int getItemViewType(int position){
            if(NewsListPage.this.header == null) return 2;
            if(position == 0) return 0;
            if(NewsListPage.this.footer == null) return 2;
            if(position == (this.getItemCount()-1)) return 1;
            return 2;
        }

        @Override
        protected int getItemViewType2(int position){
            // A non-zero type from the base adapter is kept; only type 0 becomes the article
            // layout resource.
            int itemType = super.getItemViewType2(position);
            if(itemType != 0) return itemType;

            return NewsPage.layoutRes;
        }

        @Override
        public boolean canLoadMore(){
            final boolean isListMode = NewsListPage.this.settings.getBoolean("loadMore", true);
            // Returns false without loading only when the page reports a next page and "loadMore"
            // is set to false.
            if(NewsListPage.this.hasNext && !isListMode) return false;

            final ApiClient.NewsResult result = NewsListPage.this.loadNews(false);
            if(result == null) return false;

            if(NewsListPage.this.footer != null){
                // Inserting before the last entry keeps the footer placeholder at the end. For
                // example, [null, a1, a2, null] plus b1 becomes [null, a1, a2, b1, null].
                this.dataList.addAll(this.dataList.size()-1, result.newsList);
            }
            else{
                this.dataList.addAll(result.newsList);
            }

            return true;
        }

        @Override
        public boolean hasFooter(){
            final int maxNum = NewsListPage.this.settings.getInt("maxNum", 10);
            final int index = NewsListPage.this.settings.getInt("start", 0);

            final ApiClient.NewsResult result = NewsListPage.this.loadNews(true);
            if(result == null) return false;

            this.dataList.clear();
            if(NewsListPage.this.header != null) this.dataList.add(null);
            // Stops at whichever comes first, the end of the result or maxNum articles. For
            // example, start 3, maxNum 10 and 8 articles copy 5 articles, so with a header and
            // footer the list holds 7 entries.
            for(int i = 0; (i + index) < result.newsList.size() && i < maxNum; i += 1){
                final Article news = (Article)result.newsList.get(i + index);
                this.dataList.add(news);
            }
            if(NewsListPage.this.footer != null) this.dataList.add(null);

            return true;
        }

        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, Article article){
            // Header and footer positions hold null articles, so they must return before
            // article.getJson is reached.
            if(this.getItemViewType(position) == 0){
                NewsListPage.this.header.createView(holder.itemView);
                return;
            }
            if(this.getItemViewType(position) == 1){
                NewsListPage.this.footer.createView(holder.itemView);
                return;
            }

            NewsPage item = (NewsPage)holder.itemView.getTag();
            // Each holder view gets one NewsPage on its first bind, created with a null config.
            // Recycled holders reuse it and only receive new settings.
            if(item == null){
                item = new NewsPage(NewsListPage.this.page, "newsitem", null);
                item.parent = NewsListPage.this;

                holder.itemView.setTag(item);
                item.createView(holder.itemView);
            }
            LowerCaseJson settings = new LowerCaseJson();
            settings.putInt("pos", position);
            settings.putObject("news", article.getJson());
            item.update(settings);
        }
    };
}
