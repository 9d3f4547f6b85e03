/*
 * Base for components shown as a RecyclerView list. createView inflates the list layout once,
 * applies the inherited layout settings, attaches an XLinearLayoutManager and the subclass's
 * adapter, and caches the view. The first two components passed to addChild become header and
 * footer, and the adapter reads their view types instead of adding their views. Paging depends on
 * the shared hasNext flag and the loadMore and end settings, while refresh and onReload clear the
 * adapter's data and notify it.
 */
package com.lorvidor.storelib.page.list.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.widget.XLinearLayoutManager;
import com.lorvidor.storelib.widget.recyclerview.BaseRecyclerAdapter;
import com.lorvidor.storelib.widget.recyclerview.RecyclerViewHolder;

import app.device.LowerCaseJson;

@SuppressLint("NotifyDataSetChanged")
public abstract class BaseListView<T> extends BaseComponent {
    /**
     * adapter stays null until createView runs, so onStart, onReload, loadMore and refresh need
     * the view to have been created first.
     */
    protected BaseListAdapter adapter = null;
    RecyclerView recyclerView = null;

    protected BaseComponent header = null;
    protected BaseComponent footer = null;

    /**
     * 列表数据适配器
     */
    public class BaseListAdapter extends BaseRecyclerAdapter<T> {

        protected BaseListAdapter() {}

        @Override
        protected int getItemViewType2(int position) {
            // Position 0 takes its view type from header and position 1 from footer, when set
            // through addChild. Every other position, or one without its component, uses type 0.
            if (position==0 && header != null){
                return header.getViewType();
            }else if (position==1 && footer != null){
                return footer.getViewType();
            }
            return 0;
        }

        @Override
        protected void bindData(@NonNull RecyclerViewHolder holder, int position, T item) {

        }

        /**
         * 清空列表数据
         */
        public void clearData() {

        }

        /**
         * 检查是否可以加载更多
         * @return true:还存在加载更多 false:已经没有数据需要加载了
         */
        public boolean canLoadMore() {
            // Returns false whenever hasNext is false. Otherwise it follows the loadMore setting,
            // which defaults to true.
            return hasNext && settings.getBoolean("loadMore", true);
        }

        /**
         * 检查列表适配器是否已经实现了"footer"
         * @return true:已经实现了"footer" false:没有实现"footer"
         */
        public boolean hasFooter() {
            return false;
        }
    }

    /**
     * 创建列表适配器
     */
    protected abstract BaseListView<T>.BaseListAdapter createAdapter();

    /**
     * 列表构造函数
     *
     * @param page     当前页面对象
     * @param type     组件类型
     * @param settings 组件配置信息
     */
    protected BaseListView(MainAppPage page, String type, LowerCaseJson settings) {
        super(page, type, settings);
    }

    @Override
    public void onStart() {
        adapter.hasFooter();
    }

    @Override
    public void onReload(){
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加两个组件到列表里, 作为列表的header和footer部份
     *
     * @param baseComponent 组件对象
     */
    @Override
    public void addChild(BaseComponent baseComponent) {
        // Null children are ignored. The first becomes header, the second footer, and any further
        // ones are dropped.
        if (baseComponent == null) {
            return;
        }
        if (header == null) {
            header = baseComponent;
        } else {
            if (footer == null) {
                footer = baseComponent;
            } else {
                return;
            }
        }
    }

    /**
     * 创建列表容器
     *
     * @param parent 父容器
     * @return 列表容器
     */
    @Override
    public ViewGroup createView(View parent) {
        // Returning the cached view keeps getContainer, which calls createView on each use, tied
        // to one RecyclerView and one adapter.
        if (recyclerView != null) {
            return recyclerView;
        }
        recyclerView = (RecyclerView) page.inflateLayout(R.layout.component_list_view);
        applyLayout(recyclerView);
        recyclerView.setLayoutManager(new XLinearLayoutManager(recyclerView.getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * 检查是否还有更多数据
     *
     * @return true:还有更多数据 false:已经加载完全部数据
     */
    @Override
    public boolean hasMore() {
        // More data is reported until the settings carry end=true; hasNext is not consulted.
        return !settings.getBoolean("end", false);
    }

    /**
     * 加载下部份数据
     */
    @Override
    public void loadMore() {
        if (settings.getBoolean("loadMore", true)) {
            adapter.canLoadMore();
        }
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void refresh() {
        // With loadMore=false, refresh leaves the adapter's data and display untouched.
        if (settings.getBoolean("loadMore", true)) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShow2() {
        super.onShow2();
    }
}
