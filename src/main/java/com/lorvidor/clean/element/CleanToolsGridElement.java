/*
 * Shows a grid of six cleaning tools and opens the matching activity when a cell is tapped. init
 * builds a list of ToolItem entries from two parallel arrays, hands it to GridAdapter, and binds
 * the adapter and a click listener to the grid view. The adapter reuses cell views through
 * ViewHolder tags. The click listener throttles taps to one per second, runs the storage
 * permission checks for every tool except the notification one, and picks the activity by the
 * tapped position, so the array order and the switch cases must stay in step.
 */
package com.lorvidor.clean.element;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.cleaner.CleanUtils;

import com.lorvidor.clean.ApkManagerActivity;
import com.lorvidor.clean.MusicManagerActivity;
import com.lorvidor.clean.NotificationManagerActivity;
import com.lorvidor.clean.PackageManagerActivity;
import com.lorvidor.clean.PicManagerActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.VideoManagerActivity;
import com.lorvidor.clean.ui.CustomGridView;
import com.lorvidor.storelib.base.BasePageView;

import java.util.ArrayList;
import java.util.List;

public class CleanToolsGridElement extends BasePageView
{

    private CustomGridView gridView;
    private GridAdapter adapter;

    public CleanToolsGridElement(Context context)
    {
        super(context);
    }

    /**
     * Registers the constructor as the factory for this page key, so BasePageView can create the
     * element on demand.
     */
    public static void register(String page)
    {
        BasePageView.registerPageFactory(page, CleanToolsGridElement::new);
    }

    @Override
    protected void init()
    {

        super.init();


        inflateLayout(R.layout.B);

        final List<ToolItem> items = new ArrayList<>();
        // titles and imageRes are parallel: index i gives the title and icon of grid cell i, and
        // that same index is the case number in the click switch.
        final String[] titles = {"安装包清理", "图片清理", "音乐清理", "视频清理", "通知栏清理", "压缩包清理"};
        final int[] imageRes = {
                R.drawable.v,
                R.drawable.z,
                R.drawable.x,
                R.drawable.A,
                R.drawable.y,
                R.drawable.B
        };

        // The loop length comes from titles, so imageRes needs at least as many entries or the
        // loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < titles.length; i++)
        {

            ToolItem item = new ToolItem();
            item.setTitle(titles[i]);
            item.setIconRes(imageRes[i]);
            items.add(item);
        }

        gridView = contentView.findViewById(R.id.b0);
        adapter = new GridAdapter(activity, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            // This timestamp lives in the anonymous listener, so it throttles only this grid,
            // independently of other elements.
            long lastClickTime = 0;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                long currentTime = System.currentTimeMillis();
                if(currentTime-lastClickTime>1000)
                {
                    lastClickTime=currentTime;

                    // The position is the item's index in the list, so case 0 is the first title,
                    // case 5 the last; a tap outside 0 to 5 matches no case and does nothing.
                    switch (position)
                    {

                        case 0:
                            // Both checks must pass before the activity starts; if either returns
                            // false the tap is dropped, but the one-second throttle window has
                            // already begun.
                            if(!CleanUtils.isPermissionGranted(activity)) return;
                            if(!CleanUtils.requestAllFilesAccess(activity)) return;


                            Intent apkClean=new Intent(activity,ApkManagerActivity.class);
                            activity.startActivity(apkClean);
                            break;

                        case 1:
                            if(!CleanUtils.isPermissionGranted(activity)) return;
                            if(!CleanUtils.requestAllFilesAccess(activity)) return;

                            Intent picClean=new Intent(activity,PicManagerActivity.class);
                            activity.startActivity(picClean);
                            break;

                        case 2:
                            if(!CleanUtils.isPermissionGranted(activity)) return;
                            if(!CleanUtils.requestAllFilesAccess(activity)) return;


                            Intent musicClean=new Intent(activity,MusicManagerActivity.class);
                            activity.startActivity(musicClean);
                            break;

                        case 3:
                            if(!CleanUtils.isPermissionGranted(activity)) return;
                            if(!CleanUtils.requestAllFilesAccess(activity)) return;

                            Intent videoClean=new Intent(activity,VideoManagerActivity.class);
                            activity.startActivity(videoClean);
                            break;

                        // Position 4 opens its activity without the storage permission checks that
                        // every other case runs.
                        case 4:
                            Intent notifyManager=new Intent(activity,NotificationManagerActivity.class);
                            activity.startActivity(notifyManager);
                            break;

                        case 5:
                            if(!CleanUtils.isPermissionGranted(activity)) return;
                            if(!CleanUtils.requestAllFilesAccess(activity)) return;


                            Intent zipClean=new Intent(activity,PackageManagerActivity.class);
                            activity.startActivity(zipClean);
                            break;

                    }
                }

            }
        });

    }

    /**
     * Caches the two child views of a cell so a recycled cell can be rebound without further
     * findViewById calls; it is stored as the cell view's tag.
     */
    class ViewHolder
    {
        TextView titleView;
        ImageView iconView;
    }

    class ToolItem
    {

        String title;
        int iconRes;

        public int getIconRes()
        {
            return this.iconRes;
        }

        public void setIconRes(int iconRes)
        {
            this.iconRes = iconRes;
        }

        public String getTitle()
        {
            return this.title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }
    }

    private class GridAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private List<ToolItem> items;

        /**
         * The adapter keeps the caller's list itself, not a copy, so later changes to that list
         * show up on the next redraw.
         */
        public GridAdapter(Context activity, List<ToolItem> items)
        {
            inflater = LayoutInflater.from(activity);
            this.items = items;
        }

        public int getCount()
        {
            return items.size();
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        /**
         * Ids are simply positions, matching the position-based switch in the click listener.
         */
        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A null convertView means no recycled cell is available, so a new one is inflated and
            // its holder attached; otherwise the holder is read back from the tag.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.U, null);

                holder.titleView = convertView.findViewById(R.id.T1);
                holder.iconView = convertView.findViewById(R.id.l0);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs on every call, including for recycled cells, so a reused view never
            // keeps the text or icon of its previous position.
            holder.titleView.setText(((ToolItem) getItem(position)).getTitle());
            holder.iconView.setImageResource(((ToolItem) getItem(position)).getIconRes());
            return convertView;
        }
    }
}
