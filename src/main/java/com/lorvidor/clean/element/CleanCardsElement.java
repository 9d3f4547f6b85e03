/*
 * Builds a page of three tappable storage cards that share one layout pattern and differ only in
 * the text, icon and destination screen. init inflates the layout, looks up the three card views,
 * fills each one through its own private method, then attaches click listeners. The first card
 * shows a used-space summary and an animated progress wheel computed from external storage totals;
 * the other two show a fixed title, subtitle and drawable with the wheel hidden. All three
 * listeners share one click-throttle timestamp and must pass two permission checks before an
 * activity is started.
 */
package com.lorvidor.clean.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.cleaner.CleanUtils;

import com.lorvidor.clean.FileBrowser;
import com.lorvidor.clean.FileManagerActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.ShortVideoActivity;
import com.lorvidor.clean.ui.ProgressWheel;
import com.lorvidor.storelib.base.BasePageView;

public class CleanCardsElement extends BasePageView
{

    /**
     * Each card is an included copy of the same item layout, so the fill methods look up the same
     * child ids (Q1 title, P1 subtitle, h1 wheel, Y icon) inside their own card view.
     */
    private View browseCard;
    private View managerCard;
    private View shortVideoCard;

    public CleanCardsElement(Context context)
    {
        super(context);
    }

    /**
     * Fills the first card from live storage figures; it reads browseCard, so it must run only
     * after init has assigned that field.
     */
    private void isRefreshable()
    {

        TextView titleView = browseCard.findViewById(R.id.Q1);
        titleView.setText("所有文件");
        long total = CleanUtils.getExternalTotalBytes();
        long available = CleanUtils.getExternalAvailableBytes();
        long used = total - available;

        String info = String.format(activity.getString(R.string.S), CleanUtils.formatSize(used), CleanUtils.formatSize(available));
        // Float division keeps the fraction; e.g. total 64 GB and available 16 GB give used 48 GB
        // and 0.75 * 100 = 75. If total is 0 the division yields NaN and Math.round returns 0.
        int percent = Math.round((used / (float) total) * 100f);

        TextView subtitleView = browseCard.findViewById(R.id.P1);
        subtitleView.setVisibility(View.VISIBLE);

        final ProgressWheel progressWheel = (ProgressWheel) browseCard.findViewById(R.id.h1);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.setText(activity.getString(R.string.E, percent));

        // The animator runs from 0 to percent * 100 over 800 ms; at 75% it ends at 7500, which the
        // listener turns into 7500 * 360 / 10000 + 0.5 = 270.5.
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent * 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Maps the animated value (percent * 100) to degrees of the wheel
                float angle = (float) animation.getAnimatedValue() * 360 / 10000 + 0.5f;
                progressWheel.setProgress(angle);
            }
        });

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800).start();
        // This raw percent holds only until the animator's next frame, after which the listener's
        // angle values replace it.
        progressWheel.setProgress(percent);


        ImageView iconView = browseCard.findViewById(R.id.Y);
        iconView.setVisibility(View.GONE);

        subtitleView.setText(info);
    }

    private void onStart()
    {

        TextView titleView = managerCard.findViewById(R.id.Q1);
        titleView.setText("大文件清理");


        TextView subtitleView = managerCard.findViewById(R.id.P1);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText("清理大文件，释放更多空间");

        ProgressWheel progressWheel = (ProgressWheel) managerCard.findViewById(R.id.h1);
        progressWheel.setVisibility(View.GONE);

        ImageView iconView = managerCard.findViewById(R.id.Y);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.w);
    }

    private void onReload()
    {

        TextView titleView = shortVideoCard.findViewById(R.id.Q1);
        titleView.setText("抖音西瓜快手等清理");


        TextView subtitleView = shortVideoCard.findViewById(R.id.P1);
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText("清理短视频缓存垃圾");

        ProgressWheel progressWheel = (ProgressWheel) shortVideoCard.findViewById(R.id.h1);
        progressWheel.setVisibility(View.GONE);

        ImageView iconView = shortVideoCard.findViewById(R.id.Y);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.Y);
    }

    /**
     * Registers the constructor as the factory for the given page key, so BasePageView can build
     * this element by that key.
     */
    public static void register(String page)
    {
        BasePageView.registerPageFactory(page, CleanCardsElement::new);
    }

    /**
     * One timestamp shared by all three card listeners: a tap on any card within 1000 ms of the
     * last accepted tap on any card is ignored.
     */
    private long lastClickTime = 0;

    @Override
    protected void init()
    {

        super.init();

        inflateLayout(R.layout.C);

        // The three fill calls below dereference these fields, so the lookups must stay ahead of
        // them.
        browseCard = contentView.findViewById(R.id.k);
        managerCard = contentView.findViewById(R.id.B0);
        shortVideoCard = contentView.findViewById(R.id.A1);


        isRefreshable();

        onStart();

        onReload();

        browseCard.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                long currentTime = System.currentTimeMillis();
                // The timestamp is stored before the permission checks, so a tap that fails a
                // check still blocks further taps for one second.
                if (currentTime - lastClickTime > 1000)
                {
                    lastClickTime = currentTime;

                    // Both checks must return true before the activity is launched; a false from
                    // either one ends the click with nothing opened.
                    if(!CleanUtils.isPermissionGranted(activity)) return;

                    if(!CleanUtils.requestAllFilesAccess(activity)) return;


                    Intent intent=new Intent(activity, FileBrowser.class);
                    activity.startActivity(intent);

                }
            }
        });

        managerCard.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000)
                {
                    lastClickTime = currentTime;

                    if(!CleanUtils.isPermissionGranted(activity)) return;

                    if(!CleanUtils.requestAllFilesAccess(activity)) return;

                    Intent intent=new Intent(activity, FileManagerActivity.class);
                    activity.startActivity(intent);

                }
            }
        });

        shortVideoCard.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1000)
                {
                    lastClickTime = currentTime;

                    if(!CleanUtils.isPermissionGranted(activity)) return;

                    if(!CleanUtils.requestAllFilesAccess(activity)) return;

                    Intent intent=new Intent(activity,ShortVideoActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

    }
}
