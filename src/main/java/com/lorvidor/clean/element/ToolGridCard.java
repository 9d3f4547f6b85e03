/*
 * A page view holding a four-tool grid whose taps open the matching tool screens, with a guide
 * animation over at most one cell. init builds the items and adapter, then showGuide reads the
 * served delays and asks getGuidePos which cell is due, based on which use_* stamps in CleanPrefs
 * fall on today. setGuidePos redraws the grid, and getView starts the show and hide loop for the
 * chosen cell on the adapter's shared handler. A CleanEvent delivered on the main thread runs
 * showGuide again; onPageCreated unregisters from the bus and clears the adapter's queued
 * callbacks.
 */
package com.lorvidor.clean.element;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.clean.QQActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.RocketCleanActivity;
import com.lorvidor.clean.UninstallActivity;
import com.lorvidor.clean.WeChatActivity;
import com.lorvidor.clean.ui.CustomGridView;
import com.lorvidor.storelib.base.BasePageView;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CleanEvent;

public class ToolGridCard extends BasePageView {
    private CustomGridView gridView;
    private GridAdapter adapter;

    public ToolGridCard(Context context) {
        super(context);
    }

    /**
     * Same calendar-date test as MemoryCard.isSameDay, in the default time zone; a stamp of 0 is
     * the epoch and never counts as today.
     */
    public static boolean isSameDay(long time, long lastTime) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time);
        calendar2.setTimeInMillis(lastTime);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static void show(String name) {
        // Registers this card's constructor under the given page name for the page factory.
        registerPageFactory(name, ToolGridCard::new);
    }

    /**
     * Checks stamps in a fixed order and returns the first tool not used today: -1 when
     * use_sliver_clean is not today, else grid index 1, 0 or 2 for the rocket, WeChat and QQ
     * stamps, and -1 again when all four are today. E.g. silver and rocket used today but WeChat
     * not gives 0. -1 matches no cell.
     */
    private int getGuidePos() {
        int guideHeaderPos = -1;
        int guidePos = -1;
        Calendar calendar = Calendar.getInstance();
        long useSliverCleanNone = CleanPrefs.getLong("use_sliver_clean", 0L);
        if (!isSameDay(calendar.getTimeInMillis(), useSliverCleanNone)) {
            guidePos = guideHeaderPos;
        } else {
            long useRocketCleanNone = CleanPrefs.getLong("use_rocket_clean", 0L);
            if (!isSameDay(calendar.getTimeInMillis(), useRocketCleanNone)) {
                guidePos = 1;
            } else {
                long useWeChatCleanNone = CleanPrefs.getLong("use_wechat_clean", 0L);
                if (!isSameDay(calendar.getTimeInMillis(), useWeChatCleanNone)) {
                    guidePos = 0;
                } else {
                    long useQQCleanNone = CleanPrefs.getLong("use_qq_clean", 0L);
                    if (!isSameDay(calendar.getTimeInMillis(), useQQCleanNone)) {
                        guidePos = 2;
                    }
                }
            }
        }
        return guidePos;
    }

    @Override
    protected void init() {
        super.init();

        EventBus.getDefault().register(this);

        inflateLayout(R.layout.z);
        this.gridView = (CustomGridView) this.contentView.findViewById(R.id.b0);
        // Items are built in grid index order, which the click switch and getGuidePos both rely
        // on: 0 opens WeChatActivity, 1 RocketCleanActivity, 2 QQActivity and 3 UninstallActivity.
        List<GridItem> items = new ArrayList<>();
        String[] titles = new String[]{"微信专清", "手机加速", "QQ专清", "软件管理"};
        int[] iconRess = {R.drawable.g0, R.drawable.Q, R.drawable.T, R.drawable.b0};
        // The count 4 has to match the length of both arrays.
        for (int i = 0; i < 4; i++) {
            GridItem item = new GridItem();
            item.setTitle(titles[i]);
            item.setIconRes(iconRess[i]);
            items.add(item);
        }
        // The adapter must exist before showGuide, which writes the delays and guide position into
        // it.
        this.adapter = new GridAdapter(this.activity, items);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Per-listener time of the last accepted tap, for the one-second debounce; only
            // accepted taps update it.
            long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                long time = System.currentTimeMillis();
                if (time - lastClickTime > 1000) {
                    lastClickTime = time;

                    Intent intent;
                    // The first three tools need both CleanUtils checks to return true, else the
                    // tap ends with nothing opened; software management opens without either
                    // check. Any other index does nothing.
                    switch (i) {
                        case 0:
                            if (!CleanUtils.isPermissionGranted(ToolGridCard.this.activity)) {
                                return;
                            }
                            if (!CleanUtils.requestAllFilesAccess(ToolGridCard.this.activity)) {
                                return;
                            }
                            intent = new Intent(ToolGridCard.this.activity, WeChatActivity.class);
                            ToolGridCard.this.activity.startActivity(intent);
                            break;
                        case 1:
                            if (!CleanUtils.isPermissionGranted(ToolGridCard.this.activity)) {
                                return;
                            }
                            if (!CleanUtils.requestAllFilesAccess(ToolGridCard.this.activity)) {
                                return;
                            }

                            intent = new Intent(ToolGridCard.this.activity, RocketCleanActivity.class);
                            ToolGridCard.this.activity.startActivity(intent);
                            break;
                        case 2:
                            if (!CleanUtils.isPermissionGranted(ToolGridCard.this.activity)) {
                                return;
                            }
                            if (!CleanUtils.requestAllFilesAccess(ToolGridCard.this.activity)) {
                                return;
                            }

                            intent = new Intent(ToolGridCard.this.activity, QQActivity.class);
                            ToolGridCard.this.activity.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(ToolGridCard.this.activity, UninstallActivity.class);
                            ToolGridCard.this.activity.startActivity(intent);
                            break;
                    }
                }
            }
        });

        showGuide();
    }

    /** Reads the served guide's delays, then marks the tool to try next; nothing without a guide. */
    private void showGuide() {
        String guide = AdPrefs.getGuide();
        if (Objects.equals("", guide)) {
            return;
        }
        // The setting must hold at least two comma-separated integers, e.g. "3,10" for 3 s shown
        // and 10 s hidden; otherwise parsing throws.
        String[] guideOptions = guide.split(",");
        int showDelay = Integer.parseInt(guideOptions[0]);
        int repeatDelay = Integer.parseInt(guideOptions[1]);
        // Delays are set before setGuidePos, because the redraw it triggers reads them in getView.
        this.adapter.setShowDelay(showDelay);
        this.adapter.setRepeatDelay(repeatDelay);

        // CleanPrefs has to be initialized before getGuidePos reads the stamps from it.
        CleanPrefs.init(this.activity);
        int guidePos = getGuidePos();
        this.adapter.setGuidePos(guidePos);
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();

        EventBus.getDefault().unregister(this);

        // Clearing the handler's queue stops any running show and hide loop; the handler itself
        // stays in place.
        if (this.adapter != null && this.adapter.getHandler() != null) {
            this.adapter.getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(CleanEvent ev) {
        showGuide();
    }

    /**
     * Title text and drawable id for one grid cell.
     */
    private class GridItem {
        public int getIconRes() {
            return this.iconRes;
        }

        public String getTitle() {
            return this.title;
        }

        public void setIconRes(int res) {
            this.iconRes = res;
        }

        public void setTitle(String t) {
            this.title = t;
        }

        String title;
        int iconRes;
    }

    class GridAdapter extends BaseAdapter {
        /**
         * Index of the cell that plays the guide; -1 matches no cell.
         */
        private int guidePos = -1;
        private int showDelay;
        private int repeatDelay;

        /**
         * Shared by every cell's stop and restart tasks, so one removeCallbacksAndMessages call
         * cancels all of them.
         */
        Handler handler = new Handler();

        private LayoutInflater inflater;
        private List<GridItem> items;

        public GridAdapter(Context context, List<GridItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        /**
         * Starts one show phase on the given image, whose drawable must be an AnimationDrawable; a
         * null drawable only hides the image. After showDelay seconds IconStopTask hides and stops
         * it, and repeatDelay seconds later it plays again.
         */
        final void playAnimation(ImageView guideImage, int showDelay, int repeatDelay) {
            AnimationDrawable animation = (AnimationDrawable) guideImage.getDrawable();
            if(null == animation){
                guideImage.setVisibility(View.INVISIBLE);
                return;
            }
            guideImage.setVisibility(View.VISIBLE);
            animation.start();
            handler.postDelayed(new IconStopTask(this, guideImage, animation, showDelay, repeatDelay), showDelay * 1000L);
        }

        private void showGuideFrame(ImageView imageView) {
            // The guide drawable is set again each time, because resetIcon cleared it during this
            // bind.
            imageView.setImageResource(R.drawable.D);
            playAnimation(imageView, showDelay, repeatDelay);
        }

        /**
         * Every bound cell starts hidden with no drawable, so a recycled view never keeps another
         * cell's guide.
         */
        private void resetIcon(ImageView imageView) {
            imageView.setVisibility(View.GONE);
            imageView.setImageDrawable(null);
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * Redraws the whole grid so getView clears the old cell and starts the guide on the new
         * one.
         */
        public void setGuidePos(int pos) {
            guidePos = pos;
            notifyDataSetChanged();
        }

        public void setShowDelay(int delay) {
            showDelay = delay;
        }

        public void setRepeatDelay(int delay) {
            repeatDelay = delay;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            android.view.View view;
            GridItemHolder holder;
            // Inflates with a null parent and keeps the three views in a holder tag; recycled
            // views reuse that holder.
            if (convertView == null) {
                holder = new GridItemHolder();
                view = this.inflater.inflate(R.layout.T, null);
                holder.guideView = (ImageView) view.findViewById(R.id.Z);
                holder.titleView = (TextView) view.findViewById(R.id.T1);
                holder.iconView = (ImageView) view.findViewById(R.id.l0);
                view.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
                view = convertView;
            }

            // Title and icon come from the item at this position, whatever cell the view was
            // recycled from.
            holder.titleView.setText(((GridItem) this.getItem(pos)).getTitle());
            holder.iconView.setImageResource(((GridItem) this.getItem(pos)).getIconRes());
            // Each bind clears the guide first, and only the cell at guidePos starts it again.
            resetIcon(holder.guideView);
            if (pos == guidePos) {
                // Tasks from an earlier bind are dropped before starting, so repeated getView
                // calls for the same cell do not stack parallel loops.
                handler.removeCallbacksAndMessages(null);
                showGuideFrame(holder.guideView);
            }

            return view;
        }

        /**
         * Ends a show phase and queues the restart. It keeps its own view, drawable and delays, so
         * it goes on driving that view after the cell rebinds, until the handler's queue is
         * cleared.
         */
        class IconStopTask implements Runnable {
            final GridAdapter adapter;
            final ImageView view;
            final AnimationDrawable animation;
            final int showDelay;
            final int repeatDelay;

            IconStopTask(GridAdapter adapter, ImageView view, AnimationDrawable animation, int showDelay, int repeatDelay) {
                this.adapter = adapter;
                this.view = view;
                this.animation = animation;
                this.showDelay = showDelay;
                this.repeatDelay = repeatDelay;
            }

            @Override
            public void run() {
                // The image hides first; the animation is stopped and the restart queued only when
                // one is present.
                this.view.setVisibility(View.INVISIBLE);
                if (animation != null) {
                    this.animation.stop();
                    adapter.handler.postDelayed(new GridAdapter.IconStopTask.IconRestartTask(this), repeatDelay * 1000L);
                }

            }

            /**
             * Starts the next show phase on the same view with the same delays, reading that
             * view's current drawable again.
             */
            class IconRestartTask implements Runnable {
                final IconStopTask task;

                IconRestartTask(IconStopTask iconStopTask) {
                    this.task = iconStopTask;
                }

                @Override
                public void run() {
                    IconStopTask stop = this.task;
                    stop.adapter.playAnimation(stop.view, stop.showDelay, stop.repeatDelay);
                }
            }
        }
    }

    /**
     * Views of one grid cell, kept in the cell's tag so that findViewById runs only when the view
     * is inflated.
     */
    private class GridItemHolder {
        TextView titleView;
        ImageView iconView;
        ImageView guideView;
    }
}
