/*
 * Shows an app's screenshots full-screen in a swipeable pager with a row of dot indicators.
 * startPreview puts the package name and start index into an intent. onCreate reads them back,
 * loads that app's snapshots into PreviewPagerAdapter, moves to the start page and then builds one
 * dot per page. onPageSelected moves the selected dot as pages change, and a tap on any image
 * finishes the host activity. The dots are built only in setupDots, after the adapter has its
 * data, so their count matches the page count.
 */
package com.lorvidor.storelib.activity.intf;

import app.device.AppLauncher;
import app.device.DisplayUtil;
import app.download.AppEntry;
import app.download.AppEntry.Snapshot;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.store.ResUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.storelib.R;

import java.util.ArrayList;
import java.util.List;

import store.ActivityRouter;
import store.PermissionDelegate;

/**
 * 图片预览
 */
public class ImagePreview extends PermissionDelegate implements ViewPager.OnPageChangeListener{

    /**
     * 开始预览
     * @param pkgName 应用包名
     * @param sindex 起始索引
     */
    public static void startPreview(String pkgName, int sindex){
        Intent intent = ActivityRouter.createIntent(4);
        // These extra keys must match the ones onCreate reads back with getInt and getString.
        intent.putExtra("apkName",pkgName);
        intent.putExtra("sindex",sindex);
        AppLauncher.startActivity(intent);
    }
    /**
     * Creates one ImageView per snapshot; size and padding are computed once in the constructor
     * from the real screen width.
     */
    class PreviewPagerAdapter extends PagerAdapter implements View.OnClickListener{
        private Context context;
        private ArrayList<Snapshot> items = new ArrayList<>();
        private ViewGroup.LayoutParams itemLayoutParams;
        private int padding;
        public PreviewPagerAdapter(Context context) {
            this.context = context;
            // Padding is a tenth of the width, and the page height keeps an 800:480 ratio to the
            // width. For a 1080-pixel-wide screen that gives 108 px of padding at top and bottom
            // and a 1080x1800 page; integer division drops any fraction.
            padding = DisplayUtil.getRealWidth() / 10;
            int width = DisplayUtil.getRealWidth();
            int height = width * 800 / 480;
            itemLayoutParams = new ViewGroup.LayoutParams(width, height);
        }

        public void setData(List<Snapshot> list){
            // The adapter keeps its own list and replaces its contents here, and
            // notifyDataSetChanged makes the pager query getCount again.
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }

        public Snapshot getItem(int pos){
            return items.get(pos);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The object is the view that instantiateItem returned, so removing it detaches that
            // page; a null from instantiateItem is skipped here.
            if(object != null) {
                View v = (View) object;
                ((ViewPager) container).removeView(v);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Snapshot item = getItem(position);
            if(item == null) return null;
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(itemLayoutParams);
            iv.setPadding(0,padding,0,padding);

            ((ViewPager)container).addView(iv);
            iv.setTag(position);
            // The thumbnail URL is preferred and the full image URL is only a fallback. When both
            // are empty no load starts, and the view stays blank with no placeholder.
            String url = item.thumbUrl;
            if(TextUtils.isEmpty(url)){
                url = item.imageUrl;
            }
            if(!TextUtils.isEmpty(url)){
                DisplayOptions options = DisplayOptions.withCacheStrategy(CacheStrategy.ALL).placeholder(ResUtils.getDrawableRes(R.drawable.a));
                ImageLoader2.getInstance().display(iv, url, options);
            }
            iv.setOnClickListener(this);
            return iv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem uses the page view itself as the
            // key object.
            return arg0 == arg1;
        }

        @Override
        public void onClick(View view) {
            // Every page is an ImageView with this listener, so a tap on any screenshot closes the
            // preview.
            if(view instanceof ImageView){
                activity.finish();
            }
        }

    }
    private PreviewPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout pageIndicator;
    /**
     * 添加页面索引
     */
    private void addDot(android.widget.LinearLayout.LayoutParams lp) {
        ImageView imgView = new ImageView(activity);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setLayoutParams(lp);
        imgView.setImageResource(R.drawable.indicator_normal);
        pageIndicator.addView(imgView);
    }

    /**
     * 初始化索引
     */
    private void setupDots() {
        // Clearing first keeps the number of dots equal to the page count if this runs again.
        pageIndicator.removeAllViews();
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dpToPx(3.0F);
        // All dots share one LayoutParams: 3 dp margin left and right, 6 dp on top and 3 dp at the
        // bottom.
        lp.setMargins(margin, margin * 2, margin, margin);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addDot(lp);
        }
        // onCreate sets the start page before calling this, so the dot selected here is the start
        // index.
        selectDot(viewPager.getCurrentItem());
    }

    /**
     * 选中索引
     *
     * @param pos 当前页面
     */
    private void selectDot(int pos) {
        // Exactly one dot ends up selected; a position beyond the number of dots leaves them all
        // unselected.
        for (int i = 0; i < pageIndicator.getChildCount(); i++) {
            ImageView img = (ImageView) pageIndicator.getChildAt(i);
            if(i == pos){
                img.setSelected(true);
            }else{
                img.setSelected(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.store_image_preview);
        Bundle bundle = activity.getIntent().getExtras();
        int sindex = bundle.getInt("sindex");
        String apkName = bundle.getString("apkName");
        List<Snapshot> snapshots = new ArrayList<>();
        // With no package name the list stays empty, which gives zero pages and zero dots.
        if(apkName!=null)
        	snapshots = AppEntry.findByPkgName(apkName).snapshots;
        pageIndicator = (LinearLayout) activity.findViewById(R.id.w);
        viewPager = (ViewPager) activity.findViewById(R.id.q0);
        adapter = new PreviewPagerAdapter(activity);
        adapter.setData(snapshots);
        // The listener is set before setCurrentItem. If onPageSelected fires there, selectDot
        // finds no dots yet, and setupDots below selects the start dot instead.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(sindex);
        setupDots();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int arg0) {
        selectDot(arg0);
    }

}
