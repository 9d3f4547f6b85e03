/*
 * Builds a home screen that shows external storage usage in an animated progress wheel and lists
 * cleaning tools in a pinned-header expandable list. onCreateView runs initViews, which builds the
 * data through initData and wires the list adapter, sticky header and clean button. Only after
 * that does it run updateStorageView, which writes into the views found there. ExpandableAdapter
 * reads the fragment's groupItems and childItems: group 0 shows its items as a shortcut grid with
 * a footer, and its child rows are mapped by openFeature to manager screens. Each click path drops
 * repeats within one second of the last accepted click.
 */
package com.lorvidor.clean.fragment;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.cleaner.CleanUtils;

import com.lorvidor.clean.ApkManagerActivity;
import com.lorvidor.clean.FileManagerActivity;
import com.lorvidor.clean.MusicManagerActivity;
import com.lorvidor.clean.NotificationManagerActivity;
import com.lorvidor.clean.PackageManagerActivity;
import com.lorvidor.clean.PicManagerActivity;
import com.lorvidor.clean.QQActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.RocketCleanActivity;
import com.lorvidor.clean.SilverActivity;
import com.lorvidor.clean.UninstallActivity;
import com.lorvidor.clean.VideoManagerActivity;
import com.lorvidor.clean.WeChatActivity;
import com.lorvidor.clean.ui.CustomGridView;
import com.lorvidor.clean.ui.PinnedHeaderExpandableListView;
import com.lorvidor.clean.ui.ProgressWheel;
import com.lorvidor.clean.ui.StickyLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener, StickyLayout.GiveUpTouchEventListener {
    private View rootView;

    private ProgressWheel progressWheel;
    private TextView summaryText;
    private Button cleanButton;

    private View headerView;
    private StickyLayout stickyLayout;
    private PinnedHeaderExpandableListView listView;

    /**
     * One list per group, shown in that group header's grid. Index 0 holds the four shortcut items
     * and index 1 an empty list, so the group count is 2.
     */
    private ArrayList<List<ItemInfo2>> groupItems;
    /**
     * One list per group for the child rows. Index 0 holds the seven cleaning entries and index 1
     * is empty; it must stay the same size as groupItems because the adapter indexes both with the
     * same group position.
     */
    private ArrayList<List<ItemInfo2>> childItems;

    private ExpandableAdapter adapter;

    /**
     * Needs initData to run before the adapter is attached, since the adapter reads groupItems and
     * childItems as soon as the list lays out.
     */
    private void initViews(View view) {
        listView = view.findViewById(R.id.w1);
        initData();
        adapter = new ExpandableAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Belongs to this listener instance only, so child-row clicks are debounced apart from
            // the grid and the clean button.
            long lastClickTime = 0;

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                long time = System.currentTimeMillis();
                // A click within 1000 ms of the last accepted one is ignored, and the timestamp
                // moves only when a click is accepted.
                if (time - lastClickTime > 1000) {
                    // Only the child position is passed on, because group 0 is the only group with
                    // children.
                    openFeature(childPosition);
                    lastClickTime = time;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        // Before any group is expanded, the flat count equals the number of groups (2 here). It is
        // read once, so the rows that each expansion adds do not lengthen the loop.
        int groupCount = listView.getCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

        headerView = view.findViewById(R.id.F0);
        stickyLayout = view.findViewById(R.id.C1);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setSticky(true);
        // Each height change of the sticky header feeds the reported value, together with the
        // header's original height, into applyHeaderScale.
        stickyLayout.setHeightChangeListener(new StickyLayout.HeightChangeListener() {
            @Override
            public void onHeightChanged(float height) {
                applyHeaderScale(height, stickyLayout.getOriginalHeaderHeight());
            }
        });

        progressWheel = view.findViewById(R.id.i1);
        summaryText = view.findViewById(R.id.W1);
        cleanButton = view.findViewById(R.id.c1);
        cleanButton.setOnClickListener(this);
    }

    /**
     * Uses the progressWheel and summaryText fields, so it must run after initViews has assigned
     * them.
     */
    private void updateStorageView() {
        long totalSize = CleanUtils.getExternalTotalBytes();
        long availableSize = CleanUtils.getExternalAvailableBytes();
        String szTotal = String.format(getResources().getString(R.string.R), CleanUtils.formatSize(totalSize));
        // Used percentage, rounded. For example, 64 GB total with 16 GB available gives
        // (64-16)/64*100 = 75.
        int position = Math.round((totalSize - availableSize) / (float) totalSize * 100F);
        summaryText.setText(szTotal);
        progressWheel.setText(getString(R.string.C, position));
        progressWheel.setText2(getString(R.string.D, CleanUtils.formatSize(availableSize)));

        // The animation runs to position*100 so that the per-frame scaling turns it into degrees.
        // At 75 percent it goes from 0 to 7500 and ends at 7500*360/10000+0.5 = 270.5.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, position * 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // The 0.5 is added to every frame, so the first frame draws 0.5 rather than 0.
                progress = (float) (progress * 360F / 10000F + 0.5F);
                progressWheel.setProgress(progress);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(800).start();
    }

    /**
     * 仅当头部视图的测量高度小于原始高度时对其进行缩放
     */
    private void applyHeaderScale(float scale, int originHeight) {
        // The value passed in is applied directly as both the X and the Y scale factor. When the
        // measured height is at or above originHeight, the current scale is left unchanged.
        View header = headerView;
        if (header.getMeasuredHeight() < originHeight) {
            header.setScaleX(scale);
            header.setScaleY(scale);
        }
    }

    /**
     * The position follows the order of the child list built in initData, from 0 for the first
     * entry to 6 for the seventh; any other value does nothing. Results of these launches return
     * to this fragment, and positions 0 and 3 share request code 21.
     */
    public void openFeature(int position) {
        switch (position) {
            case 0:
                Intent intentPic = new Intent(getActivity(), PicManagerActivity.class);
                startActivityForResult(intentPic, 21);
                break;
            case 1:
                Intent intentMusic = new Intent(getActivity(), MusicManagerActivity.class);
                startActivityForResult(intentMusic, 22);
                break;
            case 2:
                Intent movieIntent = new Intent(getActivity(), VideoManagerActivity.class);
                startActivityForResult(movieIntent, 23);
                break;
            case 3:
                Intent nmIntent = new Intent(getActivity(), NotificationManagerActivity.class);
                startActivityForResult(nmIntent, 21);
                break;
            case 4:
                Intent fileIntent = new Intent(getActivity(), FileManagerActivity.class);
                startActivityForResult(fileIntent, 20);
                break;
            case 5:
                Intent intentApk = new Intent(getActivity(), ApkManagerActivity.class);
                startActivityForResult(intentApk, 24);
                break;
            case 6:
                Intent intentPackage = new Intent(getActivity(), PackageManagerActivity.class);
                startActivityForResult(intentPackage, 25);
                break;
        }
    }

    /**
     * Arrays that share an index describe the same item, so titles, titles2 and icons must keep
     * the same order and length: four entries in the first block and seven in the second.
     */
    void initData() {
        String[] titles = new String[]{"微信专清", "手机加速", "QQ专清", "软件管理"};
        int[] icons = new int[]{R.drawable.g0, R.drawable.Q, R.drawable.T, R.drawable.b0};
        groupItems = new ArrayList<>();// 初始化一级分组

        ArrayList<ItemInfo2> childList1 = new ArrayList<>();
        for (int i = 0, length = titles.length; i < length; i++) {// 遍历一级分组中的子选项
            // Grid items get only a description and an icon, so their title stays null; the grid
            // displays only the description.
            ItemInfo2 item = new ItemInfo2();
            item.setDescription(titles[i]);
            item.setIconRes(icons[i]);
            childList1.add(item);
        }
        groupItems.add(childList1);
        // The empty second list gives the adapter its second group, which shows the empty layout
        // instead of a grid.
        groupItems.add(new ArrayList<ItemInfo2>());

        titles = new String[]{"清理质量不佳的图片", "清理不喜欢的歌曲", "清理不再观看的视频", "清理扰人广告",
                "清理大于10M的文件", "清理无用的安装包", "清理多余的压缩包"};
        String[] titles2 = new String[]{"图片清理", "音乐清理", "视频清理", "通知栏清理", "大文件清理", "安装包清理", "压缩包清理"};
        icons = new int[]{R.drawable.z, R.drawable.x, R.drawable.A, R.drawable.y, R.drawable.w, R.drawable.v,
                R.drawable.B};
        childItems = new ArrayList<>();// 初始化二级分组
        ArrayList<ItemInfo2> childList2 = new ArrayList<>();
        // Each child row gets a title from titles2 and a description from the reassigned titles
        // array at the same index.
        for (int i = 0, length = titles2.length; i < length; i++) {// 遍历二级分组中的子选项
            ItemInfo2 item = new ItemInfo2();
            item.setTitle(titles2[i]);
            item.setDescription(titles[i]);
            item.setIconRes(icons[i]);
            childList2.add(item);
        }
        childItems.add(childList2);
        childItems.add(new ArrayList<ItemInfo2>());
    }

    @Override
    public boolean canGiveUpTouchEvent(MotionEvent event) {
        // Returns true only when the list shows its first row with that row's top at or below the
        // list's top edge. It returns false while the list is scrolled or when no child view
        // exists yet.
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Debounce timestamp used only by the clean button's onClick, separate from the one kept by
     * each list listener.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long time = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one return early without updating the
        // timestamp.
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
        } else {
            return;
        }
        if (view.getId() == R.id.c1) {
            startActivityForResult(new Intent(getActivity(), SilverActivity.class), 12);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to container, and the fragment framework attaches
        // the returned root.
        rootView = inflater.inflate(R.layout.L, container, false);
        initViews(rootView);
        updateStorageView();
        return rootView;
    }

    /**
     * Caches the views of a group header so that recycled headers skip the findViewById lookups.
     */
    class GroupViewHolder {
        CustomGridView gridView;
        LinearLayout emptyLayout;
        LinearLayout footerLayout;
        TextView moreButton;
        TextView feedbackButton;
    }

    /**
     * Caches the title, subtitle and icon views of a recycled child row.
     */
    class ChildViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
    }

    class GridViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    /**
     * One entry shared by grid cells and child rows: grid cells read only description and icon,
     * while child rows also read title.
     */
    class ItemInfo2 {
        String title;
        String description;
        int iconRes;

        public String getDescription() {
            return description;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Shows a group's item list as grid cells, using the list position as the item id.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ItemInfo2> items;

        public GridAdapter(Context context, List<ItemInfo2> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied from the grid.
                convertView = inflater.inflate(R.layout.T, null);
                holder.titleView = convertView.findViewById(R.id.T1);
                holder.iconView = convertView.findViewById(R.id.l0);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            holder.titleView.setText(((ItemInfo2) getItem(position)).getDescription());
            holder.iconView.setImageResource(((ItemInfo2) getItem(position)).getIconRes());
            return convertView;
        }
    }

    /**
     * Reads the fragment's groupItems and childItems directly on each call, so changing those
     * lists changes what the next layout shows.
     */
    class ExpandableAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ExpandableAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Throws if either index is beyond the lists, which the list prevents by asking
            // getChildrenCount first.
            return childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.S, null);
                holder.titleView = convertView.findViewById(R.id.Q1);
                holder.subtitleView = convertView.findViewById(R.id.P1);
                holder.iconView = convertView.findViewById(R.id.Y);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.titleView.setText(((ItemInfo2) getChild(groupPosition, childPosition)).getTitle());
            holder.subtitleView.setText(((ItemInfo2) getChild(groupPosition, childPosition)).getDescription());
            holder.iconView.setImageResource(((ItemInfo2) getChild(groupPosition, childPosition)).getIconRes());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 1's list is empty, so it reports no children even when expanded.
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group object is the whole item list for that group's grid, not a single item.
            return groupItems.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.V, null);
                holder.gridView = convertView.findViewById(R.id.b0);
                holder.emptyLayout = convertView.findViewById(R.id.d0);
                holder.footerLayout = convertView.findViewById(R.id.r);
                holder.moreButton = convertView.findViewById(R.id.j2);
                holder.feedbackButton = convertView.findViewById(R.id.O1);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // Only group 0 shows the grid and footer. Every other group shows just the empty
            // layout, though its hidden grid still receives an adapter below.
            if (groupPosition == 0) {
                holder.gridView.setVisibility(View.VISIBLE);
                holder.emptyLayout.setVisibility(View.GONE);
                holder.footerLayout.setVisibility(View.VISIBLE);
            } else {
                holder.gridView.setVisibility(View.GONE);
                holder.emptyLayout.setVisibility(View.VISIBLE);
                holder.footerLayout.setVisibility(View.GONE);
            }
            // A new adapter and new listeners are created on every bind, so a rebind also resets
            // the grid's debounce timestamp.
            GridAdapter adapter = new GridAdapter(context, (List<ItemInfo2>) getGroup(groupPosition));
            holder.gridView.setAdapter(adapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                long lastClickTime = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime > 1000) {
                        lastClickTime = time;
                    } else {
                        return;
                    }
                    // Indexes follow the order of the four shortcut items in initData. These
                    // launches go through the host activity, so their results return to the
                    // activity rather than to this fragment.
                    switch (index) {
                        case 0:
                            Intent intent = new Intent(getActivity(), WeChatActivity.class);
                            getActivity().startActivityForResult(intent, 14);
                            break;
                        case 1:
                            intent = new Intent(getActivity(), RocketCleanActivity.class);
                            getActivity().startActivityForResult(intent, 13);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), QQActivity.class);
                            getActivity().startActivityForResult(intent, 16);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), UninstallActivity.class);
                            getActivity().startActivityForResult(intent, 15);
                            break;
                    }
                }

            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Opens a dialog built from the feedback layout. Its positive button only shows a
            // short toast, and its negative button has no listener, so it just closes the dialog.
            holder.feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View view = inflater.inflate(R.layout.clean_feedback, null);
                    final EditText editText = view.findViewById(R.id.N);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle("\u610f\u89c1\u53cd\u9988").setView(view)
                            .setPositiveButton("\u786e\u5b9a",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Toast.makeText(getActivity(), "\u8c22\u8c22\u60a8\u7684\u53cd\u9988\uff01",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    })
                            .setNegativeButton("\u53d6\u6d88", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Ids are plain positions, which stay stable only because the data lists never change
         * after initData.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Ends analytics tracking for the page name that onResume started, so both calls must use the
     * same string.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomeFragment");
    }
}
