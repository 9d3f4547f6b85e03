/*
 * Shows weather for every saved city in a swipeable pager, with one tab and one configured
 * MainAppPage per city, under a header with the city name, a city manager button and an optional
 * menu. Cities come from CityProvider, located ones first, and refreshCities rebuilds tabs and
 * pages only when names or location flags change. setStyle stores the page config and calls
 * getViewType, which reads the cities when location permission is held and asks for it otherwise;
 * init must run first, since setStyle uses the views it finds. Each page's PageWeatherCallback
 * records a weather type per index in cityStyles, which onPageSelected uses to repaint the
 * background.
 */
package com.lorvidor.calendar.view;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import app.ad.core.AdPageUtil;
import app.device.DeviceInfo;
import app.device.DisplayUtil;
import app.device.LowerCaseJson;
import app.device.Strings;
import store.ActivityRouter;
import app.store.PendingTask;
import app.store.TaskQueue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.CityManagerActivity;
import com.lorvidor.calendar.activity.CityQueryActivity;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.ui.FixedTabLayout;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.CityStore;
import com.lorvidor.calendar.util.FileUtils;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.Logger;
import com.lorvidor.storelib.base.BaseActivity;
import com.lorvidor.storelib.base.BasePageView;
import com.lorvidor.storelib.page.MainAppPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TQView extends BasePageView implements View.OnClickListener {
    /**
     * Shared by all instances: open stores the city here and also uses it as the key the page
     * factory is registered under.
     */
    public static String pendingCity;
    /**
     * Style code from setStyle, "n" when absent; setBackground chooses which view to paint by it,
     * and PageWeatherCallback.invokeJson reads it.
     */
    String style;
    private FixedTabLayout tabLayout;
    private TextView cityNameView;
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    private ImageView bgImage;

    private View immersiveBar;
    private ViewGroup cityManagerButton, bgContainer;
    private ImageView menuButton;
    private PopupWindow menuPopup;
    private CityStore cityStore;

    /**
     * Cities as last shown, in provider order; after rebuildPages, index i here is page i and tab
     * i.
     */
    private List<City> cities = new ArrayList<>();

    /**
     * The adapter keeps this same list object, so rebuildPages refills it in place before
     * notifying the adapter.
     */
    private List<MainAppPage> pages = new ArrayList<>();

    private CityProvider cityProvider;
    /**
     * Weather type per page index, written by WeatherFetchCallback ("unknown" when the JSON does
     * not parse); it is cleared whenever the city list changes, because the indexes then point at
     * other cities.
     */
    Map<Integer, String> cityStyles = new HashMap<>();


    /**
     * hasLocation is set by rebuildPages and selects the tab icon scheme; locating is true while
     * the permission dialog is open and makes getViewType return at once.
     */
    private boolean hasLocation, locating;

    public TQView(Context context) {
        super(context);
    }

    /**
     * Reads the stored refresh time of the row with this post ID, or 0 when the provider has no
     * such row; it uses the provider opened by the latest getTmpCities.
     */
    private long getRefreshTime(String postID) {
        Cursor cursor = cityProvider.query(new String[]{"refreshTime"}, "postID=?", new String[]{postID}, null);
        long time = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("refreshTime")) : 0L;
        cursor.close();
        return time;
    }

    /**
     * Rereads the cities and rebuilds only on a real change, compared position by position on the
     * location flag and the name. For example, [located A, B] on screen and [located A, B, C]
     * stored differ in size and rebuild; stored [A, B] with A no longer located also rebuilds.
     * Without a subPage config no page can be loaded, so nothing is read.
     */
    private void refreshCities() {
        if (Strings.isEmpty(subPage)) return;
        List<City> tmpCities = getTmpCities();
        boolean change = false;
        if (tmpCities.size() != cities.size()) change = true;
        else {
            for (int i = 0; i < tmpCities.size(); i++) {
                if (tmpCities.get(i).getIsLocation() != cities.get(i).getIsLocation() || !tmpCities.get(i).getName().equals(cities.get(i).getName())) {
                    change = true;
                    break;
                }
            }
        }
        // An empty stored list clears cities and styles but leaves the old pages and tabs in
        // place, because rebuildPages needs at least one city.
        if (change) {
            cityStyles.clear();
            cities.clear();
            cities.addAll(tmpCities);
            if (!cities.isEmpty()) {
                rebuildPages();
            }
        }
    }

    /**
     * Sets the shared pending city and registers a factory that builds a TQView under that key.
     */
    public static void open(String pendingCity) {
        TQView.pendingCity = pendingCity;
        registerPageFactory(pendingCity, TQView::new);
    }

    /**
     * Queues a task that needs the fine location permission. When the queue runs it and the
     * context is a BaseActivity, it asks for the permission, resets the queue on the answer and,
     * on a grant, locates the device. A denial or another kind of context does nothing more.
     */
    private void requestLocationPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(ACCESS_FINE_LOCATION);
        TaskQueue.getInstance().enqueue(new PendingTask(permissions) {
            @Override
            public void run() {
                String[] pers = new String[]{ACCESS_FINE_LOCATION};
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).requestPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            TaskQueue.getInstance().reset();
                            if (Boolean.TRUE.equals(result.get(ACCESS_FINE_LOCATION))) {
                                LocationHelper.locate(new LocationHelper.LocationCallback() {
                                    @Override
                                    protected void onSuccess(Address address) {
                                        // Without a locality there is no city name to save.
                                        if (address.getLocality() == null) return;
                                        String city = address.getLocality();
                                        // Only the final "市" is dropped; for example "北京市" becomes "北京".
                                        if (city != null && city.endsWith("市"))
                                            city = city.substring(0, city.length() - 1);
                                        // Saving before refreshCities matters: refreshCities
                                        // rereads the provider, so the located city must already
                                        // be stored to appear as a page.
                                        sendPageData("g_curcity", city);
                                        cityStore.saveLocationCity(activity, city);
                                        refreshCities();
                                    }
                                });
                            }
                        }
                    }, pers);
                }
            }
        });
    }

    /**
     * Stores the fetched JSON for one city in the provider row matched by post ID, with the
     * current time as both refresh and publish time; the write is skipped when that time equals
     * the stored refresh time.
     */
    final void updateWeatherCache(String postID, String json) {
        long refreshTime = System.currentTimeMillis();
        if (refreshTime != getRefreshTime(postID)) {
            ContentValues values = new ContentValues();
            values.put("refreshTime", refreshTime);
            values.put("pubTime", refreshTime);
            values.put("weatherInfo", json);
            cityProvider.update(values, "postID=?", new String[]{postID});
        }
    }


    /**
     * Builds one MainAppPage per city and resets tabs, header and pager to the first city; it
     * needs a non-empty cities list, since the header reads index 0.
     */
    private void rebuildPages() {
        // true when one of the cities is the located one
        hasLocation = false;
        for (City city : cities) {
            // The assignment keeps the flag of the city tested last, so the loop stops with true
            // at the first located city and ends with false if there is none.
            if (hasLocation = city.getIsLocation()) break;
        }
        pages.clear();
        for (int i = 0; i < cities.size(); i++) {
            City city = cities.get(i);
            String postId = city.getPostID();
            MainAppPage page = new MainAppPage(activity);
            // The index lets the fetched weather type land at the same position in cityStyles as
            // this page holds in the pager.
            page.setCallBack(new PageWeatherCallback(this, page, city, postId, i));
            // Loads the page with the subPage config; completion reaches the callback's
            // onLoadState, which starts the weather request.
            AdPageUtil.loadPageWithConfig(page, subPage);
            pages.add(page);
        }
        createTabs();
        cityNameView.setText(cities.get(0).getName());
        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();
        // The header and the selected tab are the first city's, so the pager shows it too.
        pager.setCurrentItem(0, false);
        // Keeps every page attached so each one loads and fetches; with 3 cities the limit is 2.
        // ViewPager raises a limit below 1 to 1, so a single city still works.
        pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
    }

    private String subPage;

    /**
     * Adds one tab per city in list order. Located cities use the location layout and are selected
     * when added; otherwise only index 0 is added as selected, with its own layout, and the rest
     * use the plain city layout.
     */
    private void createTabs() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getIsLocation()) {
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_location), true);
            } else {
                if (i == 0) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_selected), true);
                } else {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_city), false);
                }
            }
        }
    }

    /**
     * Builds a fresh popup under the menu button, 8 dp down, each time it opens; the dismiss
     * listener clears menuPopup so onClick knows the popup is closed. One entry opens the screen
     * ActivityRouter gives for code 6. The other opens a non-cancelable agreement dialog whose
     * only visible button closes it.
     */
    private void showMenu() {
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.X, null);
        menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setBackgroundDrawable(new ColorDrawable());
        menuPopup.setOutsideTouchable(false);
        menuPopup.showAsDropDown(menuButton, 0, DisplayUtil.dpToPx(8.0F));
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuPopup = null;
            }
        });
        TextView feedbackButton = popView.findViewById(R.id.V);
        TextView agreementButton = popView.findViewById(R.id.v);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also clears menuPopup through the dismiss listener.
                menuPopup.dismiss();
                Intent intent = ActivityRouter.createIntent(6);
                startActivity(intent);
            }
        });
        agreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_agreement, null);
                Dialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setView(view).show();
                ((TextView) view.findViewById(R.id.o2)).setText("用户协议和隐私政策");
                TextView textView = view.findViewById(R.id.N1);
                textView.setText(R.string.d);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                TextView one = view.findViewById(R.id.i2);
                TextView two = view.findViewById(R.id.M1);
                one.setVisibility(View.GONE);
                two.setText("好的");
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * Replaces the provider with a fresh one on each call, closing the previous one, so
     * getRefreshTime and updateWeatherCache use the one opened here. Rows come ordered located
     * first, then by orderIndex, which is why a located city sits at index 0.
     */
    private List<City> getTmpCities() {
        if (cityProvider != null) {
            cityProvider.close();
        }
        cityProvider = new CityProvider(activity);
        Cursor cursor = cityProvider.query(null, null, null, "isLocation DESC, orderIndex ASC");
        return CityCursorParser.parseCities(cursor);
    }

    /**
     * Paints the weather type's background: style "i" on the whole container, and "p1" and "p2" on
     * the background image that setStyle keeps visible only for those two; any other style paints
     * nothing.
     */
    void setBackground(String type) {
        switch (style) {
            case "i":
                bgContainer.setBackgroundResource(Logger.getStyleIBackground(type));
                break;
            case "p1":
                bgImage.setBackgroundResource(Logger.getStyleP1Background(type));
                break;
            case "p2":
                bgImage.setBackgroundResource(Logger.getStyleP2Background(type));
                break;
        }
    }

    /**
     * Pages are their own views: instantiateItem adds the page to the pager and returns it, and
     * isViewFromObject matches by identity.
     */
    public static class ViewPagerAdapter extends PagerAdapter {

        private List<MainAppPage> pages;

        public void setPages(List<MainAppPage> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view that instantiateItem added, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // With no pages set yet, the pager is empty.
            return pages == null ? 0 : pages.size();
        }

        /** rebuildPages gives new page objects, so the pager drops every old one. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }


    /**
     * Finds the views of the inflated layout and wires the clicks, the adapter and page selection;
     * it must run before setStyle, which uses the menu button, background image and immersive bar
     * found here.
     */
    @Override
    protected void init() {
        cityStore = new CityStore();
        inflateLayout(R.layout.tq_view);
        bgContainer = contentView.findViewById(R.id.h1);
        cityManagerButton = contentView.findViewById(R.id.c);
        menuButton = contentView.findViewById(R.id.N0);
        menuButton.setOnClickListener(this);
        immersiveBar = contentView.findViewById(R.id.Z);
        bgImage = contentView.findViewById(R.id.j);
        cityManagerButton.setOnClickListener(this);
        tabLayout = contentView.findViewById(R.id.e0);
        cityNameView = contentView.findViewById(R.id.u);
        pager = contentView.findViewById(R.id.P2);
        pagerAdapter = new ViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // An empty city list keeps the old pages, so cities can be shorter than the pager.
                if (position >= cities.size()) return;
                City city = cities.get(position);
                cityNameView.setText(city.getName());
                // A background is applied only once that page's weather type has been recorded;
                // until then the current background stays.
                if (cityStyles.get(position) != null) {
                    setBackground(cityStyles.get(position));
                }
                // Located city selected (it sits at tab 0): tab 0 gets resource X tinted with
                // color a, and every other tab gets resource O.
                if (city.getIsLocation()) {
                    ImageView tabImageView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.b0);
                    tabImageView.setBackgroundResource(R.mipmap.X);
                    tabImageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.a)));
                    for (int j = 1; j < tabLayout.getTabCount(); j++) {
                        View tabView = tabLayout.getTabAt(j).getCustomView();
                        ImageView tabImageView1 = tabView.findViewById(R.id.b0);
                        tabImageView1.setBackgroundResource(R.mipmap.O);
                    }
                } else if (hasLocation) {
                    ImageView tabImageView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.b0);
                    tabImageView.setBackgroundResource(R.mipmap.X);
                    tabImageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.k)));
                    for (int j = 1; j < tabLayout.getTabCount(); j++) {
                        View tabView = tabLayout.getTabAt(j).getCustomView();
                        ImageView tabImageView1 = tabView.findViewById(R.id.b0);
                        tabImageView1.setBackgroundResource(R.mipmap.O);
                    }
                    ImageView tabImageView2 = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.b0);
                    tabImageView2.setBackgroundResource(R.mipmap.N);
                } else {
                    for (int j = 0; j < tabLayout.getTabCount(); j++) {
                        View tabView = tabLayout.getTabAt(j).getCustomView();
                        ImageView tabImageView1 = tabView.findViewById(R.id.b0);
                        tabImageView1.setBackgroundResource(R.mipmap.O);
                    }
                    ImageView tabImageView = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.b0);
                    tabImageView.setBackgroundResource(R.mipmap.N);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Releases the provider and the city store; getTmpCities opens a new provider the next time
     * the cities are read.
     */
    @Override
    public void onPageCreated() {
        super.onPageCreated();
        if (cityProvider != null) {
            cityProvider.close();
        }
        if (cityStore != null) {
            cityStore.close();
        }
    }

    /**
     * Decides how the city list is obtained. With permission, it rereads the cities and, when none
     * are saved, locates the device once to seed the list. Without permission, it shows an
     * authorization dialog unless one is already open.
     */
    @Override
    public void getViewType() {
        if (locating) {
            return;
        }
        if (DeviceInfo.hasPermission(ACCESS_FINE_LOCATION)) {
            refreshCities();
            if (cities.size() == 0) {
                LocationHelper.locate(new LocationHelper.LocationCallback() {
                    @Override
                    protected void onSuccess(Address address) {
                        if (address.getLocality() == null) return;
                        String city = address.getLocality();
                        if (city != null && city.endsWith("市")) city = city.substring(0, city.length() - 1);
                        sendPageData("g_curcity", city);
                        cityStore.saveLocationCity(activity, city);
                        refreshCities();
                    }
                });
            }
        } else {
            // Set before the dialog is shown so a repeated call cannot stack a second one; each
            // button clears it.
            locating = true;
            FileUtils.showAuthorizationDialog(getContext(), activity.getLayoutInflater(),
                    activity.getString(R.string.location_permission_title), activity.getString(R.string.location_permission_content), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button leaves the permission off: a long toast explains why it
                            // is needed, and the city query screen lets the user pick a city by
                            // hand.
                            locating = false;
                            Toast.makeText(activity, "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
                            // the city chosen there comes back as "postId" (onPageEvent)
                            activity.startActivityForResult(new Intent(activity, CityQueryActivity.class), 1);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This button asks for the permission, queued through
                            // requestLocationPermission.
                            locating = false;
                            requestLocationPermission();
                        }
                    });
        }
    }

    /**
     * Rereads the cities whenever the page stops, so edits made in the city screens show; the
     * pages are rebuilt only if the list changed.
     */
    @Override
    public void onPageStop() {
        super.onPageStop();
        refreshCities();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.c) {
            // NewMainActivity hands the chosen city's "postId" back to this page (onPageEvent)
            activity.startActivityForResult(new Intent(activity, CityManagerActivity.class), 1);
        } else if (v.getId() == R.id.N0) {
            // The menu button toggles: a popup that is showing is closed, otherwise a new one is
            // built.
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                showMenu();
            }
        }
    }

    /** "postId": the city chosen in the city manager; the list is reread and that city's page shown. "g_curcity": a city the weather card located and saved. */
    @Override
    protected void onPageEvent(String key, Object value) {
        if ("g_curcity".equals(key)) refreshCities();
        if ("postId".equals(key) && value instanceof String) {
            // Rereading first lets a newly added city be found. The loop has no break, so with
            // repeated post IDs the last match is shown; with no match the pager stays where
            // refreshCities left it.
            refreshCities();
            for (int i = 0; i < cities.size(); i++) {
                if (value.equals(cities.get(i).getPostID())) pager.setCurrentItem(i);
            }
        }
    }

    /**
     * Applies the page config: menu visibility from "hasmenu" (false when absent), the subPage
     * used to load every city page, the style code (default "n"), and the status bar spacer when
     * "immersive" is present. getViewType runs last because refreshCities does nothing until
     * subPage is set.
     */
    @Override
    protected void setStyle(LowerCaseJson style) {
        super.setStyle(style);
        boolean hasMenu = style.getBoolean("hasmenu", false);
        menuButton.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
        subPage = style.getString("subPage");
        this.style = style.getString("style", "n");
        if (!this.style.equals("p1") && !this.style.equals("p2")) {
            bgImage.setVisibility(View.GONE);
        }
        if (style.hasKeys("immersive")) {
            immersiveBar.setVisibility(View.VISIBLE);
            immersiveBar.getLayoutParams().height = CityCursorParser.getStatusBarHeight(activity);
        }
        getViewType();
    }
}
