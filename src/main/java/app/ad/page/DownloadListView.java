/*
 * Shows a list of app ids as item rows, with an optional header row and a footer component.
 * hasFooter fetches the first batch through loadApps and refills the adapter, canLoadMore appends
 * more, and bindItem turns each id into an AppItemPage row. Row type comes from position: 0 for
 * the header, 1 for the last row when a footer exists, 2 for apps. onReload can mark every listed
 * app for automatic install before redrawing.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import app.device.LowerCaseJson;
import app.download.AppEntry;
import app.download.AppInfo2;
import app.store.ApiClient;

import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.page.list.base.BaseListView;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

@SuppressLint("NotifyDataSetChanged")
public class DownloadListView extends BaseListView<Integer> 
{
    /**
     * When headerHolder is null, no row is typed as header or footer, even if footerHolder is set.
     */
    BaseComponent headerHolder = null, footerHolder = null;
    
    public DownloadListView(MainAppPage page, String id, LowerCaseJson settings) 
    {
        super(page, id, settings);
    }

    @Override
    public void onReload() 
    {
        if(settings.getBoolean("downloadAll", false)) 
        {
            downloadAll();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseListAdapter createAdapter() 
    {
        return new ListAdapter();
    }

    public void downloadAll() 
    {
        // Every id in the adapter is visited, including the -1 header placeholder; ids with no
        // AppEntry are skipped.
        for(Integer appId : adapter.getData()) 
        {
            AppInfo2 info = AppEntry.getAt(appId);
            if(info == null) 
            {
                continue;
            }
            info.setAutoInstall(true);
        }
    }

    private class ListAdapter extends BaseListAdapter
    {
        public ListAdapter() 
        {
            super();
            setItemClickListener((view,data,position) -> handleItemClick(view,data,position));
        }
        private void handleItemClick(View view,Integer data,int position) 
        {
            // Only app rows respond to clicks, and only once bindItem has stored an AppItemPage in
            // the view's tag.
            if(getItemViewType(position) != 2) 
            {
                return;
            }
            AppItemPage item = (AppItemPage)view.getTag();
            if(item == null) 
            {
                return;
            }
            item.onLoadData();
        }
        
        @Override 
        public int getItemViewType(int pos)
        {
            if(headerHolder == null) 
            {
                return 2;
            }
            if(pos == 0)
            {
                return 0;
            }
            if(footerHolder == null) 
            {
                return 2;
            }
            if(pos == this.getItemCount() - 1)
            {
                return 1;
            }
            return 2; //列表项View类型
        }
        
        @Override 
        protected int getItemViewType2(int type)
        {
            // A layout from the base class wins; otherwise every row type uses the app item
            // layout.
            int viewType = super.getItemViewType2(type);
            if(viewType > 0) 
            {
                return viewType;
            }
            return AppItemPage.layoutRes;
        }

        @Override
        public boolean canLoadMore()
        {
            if(!super.canLoadMore()) 
            {
                return false;
            }
            // Appends the ids from loadApps(false); a null result reports that nothing more can
            // load.
            ApiClient.AppListResult result = loadApps(false);
            if(result == null) 
            {
                return false;
            }
            adapter.addAll(result.appIds);
            return true;
        }
        
        @Override 
        public boolean hasFooter() 
        {
            // The lowercase key maxnum overrides maxNum, and the count defaults to 10.
            int num = settings.getInt("maxNum", 10);
            num = settings.getInt("maxnum", num);
            
            int start = settings.getInt("start", 0);
            ApiClient.AppListResult result = loadApps(true);
            if(result == null ) 
            {
                return false;
            }
            // The list is rebuilt from scratch, with -1 as a placeholder id for the header row so
            // positions line up with getItemViewType.
            adapter.clear();
            if(headerHolder != null) 
            {
                adapter.add(-1);
            }
            // Takes at most num ids starting at index start. With start 2, num 3 and ten ids,
            // indices 2, 3 and 4 are added; a start past the end adds none.
            for(int i = 0;start+i < result.appIds.size();++i) 
            {
                if(i >= num) 
                {
                    break;
                }
                adapter.add(result.appIds.get(start+i));
            }
            return true;
        }
        
        @Override 
        protected void bindItem(@NonNull RecyclerViewHolder holder,int index,Integer data)
        {
            if(getItemViewType(index) == 0) 
            {
                headerHolder.createView(holder.itemView);
                return;
            }
            if(getItemViewType(index) == 1) 
            {
                footerHolder.createView(holder.itemView);
                return;
            }
            // Row views are reused, so the AppItemPage kept in the tag is created once per view
            // and then updated with the new position and app id.
            AppItemPage item = (AppItemPage)holder.itemView.getTag();
            if(item == null) 
            {
                item = new AppItemPage(page,"appitem",null);
                item.parent = DownloadListView.this;
                holder.itemView.setTag(item);
                item.createView(holder.itemView);
            }
            LowerCaseJson kv = new LowerCaseJson();
            kv.putInt("pos", index);
            kv.putInt("aid",data);
            item.update(kv);
        }
    }
}
