/*
 * Shows the user's saved cities as a swipeable weather pager with matching tabs, read from
 * CityProvider with the location city first and the rest by orderIndex. initView wires the header
 * buttons, pager and tabs, then calls refreshCities, which reloads the list through setCities.
 * When the list is empty it starts the Permissions activity, shows a one-time authorization dialog
 * or sends the user to CityQueryActivity, depending on the "showalert" preferences and the
 * location permission. onActivityResult handles request 98 by starting LocationHelper2 on result 1
 * and request 1 by selecting the city that CityManagerActivity returned. EventBus subscriptions,
 * registered in initView and removed in onDestroy, swap the background and reload the list.
 */
package com.lorvidor.calendar.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.CityManagerActivity;
import com.lorvidor.calendar.activity.CityQueryActivity;
import com.lorvidor.calendar.adapter.NewWeatherPagerAdapter;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.LocationHelper2;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.Permissions;
import com.umeng.analytics.MobclickAgent;

import app.device.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import store.ActivityRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import holder.Counter;
import holder.CityChangedEvent;

public abstract  class BaseWeatherFragment extends BaseFragment {

    /**
     * Created on the first request-98 result of 1 and reused after that, so later grants only call
     * start() again.
     */
    private LocationHelper2 locationHelper;

    private NewWeatherPagerAdapter pagerAdapter;

    /**
     * Replaced with a new instance on every loadCities call; saveLocationCity and createCityByName
     * use the latest one, so loadCities must have run first (initView's refreshCities does this).
     */
    private CityProvider cityProvider;
    /**
     * Keeps the authorization dialog to at most one showing per fragment instance, although
     * refreshCities runs again on each CityChangedEvent and location result.
     */
    private boolean permissionPrompted;

    /**
     * Read from the "isFromBrowser" argument in onCreate, before initView. When true, the back
     * button replaces the manager and more buttons, the pager uses the child fragment manager,
     * lazy loading is off and rootView2 is hidden.
     */
    boolean fromBrowser;
    private ImageView headerBackground;
    private FrameLayout backButton;
    private FrameLayout cityManagerButton;
    private TextView cityNameView;
    private ImageView moreButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PopupWindow morePopup;

    /**
     * Backs both the pager and the tabs, so tab index i and page index i always refer to
     * cities.get(i).
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Set by setCities when any loaded city has isLocation; it picks the tab layouts and the icon
     * branch in onPageSelected.
     */
    private boolean hasLocationCity = false;

    private View bottomView;
    /**
     * postId returned by CityManagerActivity under request code 1; setCities selects the page with
     * that postId and then clears it.
     */
    private String pendingPostId;

    /**
     * Only reachable through the back button, which is visible only in browser mode.
     */
    private void goBack() {
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Reloads the cities and rebinds the views. For an empty list the branches run in order:
     * browser mode, then a stored decline flag, then an existing permission grant, then the
     * dialog.
     */
    private void refreshCities() {
        cities.clear();
        cities.addAll(loadCities());
        setCities(cities);
        if (cities.isEmpty()) {
            if(fromBrowser){
                // Browser mode skips every preference and dialog check; the Permissions result is
                // handled under request code 98.
                startActivityForResult(new Intent(getActivity(), Permissions.class), 98);
                return;
            }

            SharedPreferences preferences = getActivity().getSharedPreferences("showalert", Context.MODE_PRIVATE);
            boolean locationPermission = preferences.getBoolean("ok_location", false);
            boolean permissionDeclined = preferences.getBoolean("ok2", false);
            // "ok_location" is written by the dialog's first listener and "ok2" by a non-1 result
            // for request 98. Either one sends the user straight to manual city search, with no
            // further prompts.
            if (permissionDeclined || locationPermission) {
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), CityQueryActivity.class));
            } else {
                // 通过判断是否有定位权限 来控制弹窗显示
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The permission is already granted, so the dialog is skipped and the
                    // Permissions result goes to the request-98 branch, which starts locating on
                    // result 1.
                    startActivityForResult(new Intent(getActivity(), Permissions.class), 98);
                    return;
                }
                if(permissionPrompted) return;
                permissionPrompted = true;
                // The first listener records the choice and opens manual search. The second starts
                // Permissions under request code 98.
                LunarAlmanac.showAuthorizationDialog(getContext(), getLayoutInflater(), getString(R.string.location_permission_title), getString(R.string.location_permission_content), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing this flag makes every later empty-list refresh take the
                        // toast-and-search branch at the top. commit writes it synchronously.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("ok_location", true);
                        editor.commit();
                        Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市!", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getActivity(), CityQueryActivity.class));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(getActivity(), Permissions.class);
                        startActivityForResult(it, 98);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds one tab per city. Index 0 gets the location layout only when a location city
     * exists; the sort puts that city first. With 3 cities and a location city this gives a
     * location tab plus 2 city tabs. Without one, the first tab uses the selected layout. With an
     * empty list this path still adds that single tab.
     */
    private void rebuildTabs(int selectIndex) {
        tabLayout.removeAllTabs();
        if (hasLocationCity) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_location), true);
            for (int i = 1; i < cities.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_city), false);
            }
        } else {
            if (cities.size() == 1) {
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_selected), true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_selected), true);
                for (int i = 1; i < cities.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.tab_weather_city), false);
                }
            }
        }
        // Runs after every addTab, so selectIndex overrides the tab that the addTab(..., true)
        // call selected.
        tabLayout.selectTab(tabLayout.getTabAt(selectIndex));
    }

    private void updateTopViews() {
        // Outside browser mode the manager and more buttons show and back is invisible; in browser
        // mode the reverse.
        cityManagerButton.setVisibility(fromBrowser ? View.INVISIBLE : View.VISIBLE);
        backButton.setVisibility(fromBrowser ? View.VISIBLE : View.INVISIBLE);
        moreButton.setVisibility(fromBrowser ? View.INVISIBLE : View.VISIBLE);
        if (fromBrowser) {
            // The bottom margin is changed on the view's existing LayoutParams object, in place.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            params.bottomMargin = 0;
        }
    }

    /**
     * Inflates a new popup on each call, shown 8dp below the more button. The dismiss listener
     * clears morePopup, so the more button's toggle check creates a fresh popup on the next tap.
     */
    private void showMorePopup() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.X, null);
        morePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(new ColorDrawable());
        morePopup.setOutsideTouchable(false);
        morePopup.showAsDropDown(moreButton, 0, DisplayUtil.dpToPx(8.0F));
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                morePopup = null;
            }
        });

        TextView moreQuestionTv = (TextView) rootView.findViewById(R.id.V);

        TextView settingTv = (TextView) rootView.findViewById(R.id.v);


        moreQuestionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item dismisses the popup before acting, and that also clears morePopup
                // through the dismiss listener.
                morePopup.dismiss();
                Intent intent = ActivityRouter.createIntent(6);
                startActivity(intent);
            }
        });

        settingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                // Opens a dialog that can't be cancelled and uses a hidden cancel button, so the
                // confirm button is the only way to close it. LinkMovementMethod makes links in
                // the content text clickable.
                View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_agreement, null);
                AlertDialog show = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false).setView(rootView).show();

                TextView titleView = (TextView) rootView.findViewById(R.id.o2);
                titleView.setText("用户协议和隐私政策");

                TextView contentView = (TextView) rootView.findViewById(R.id.N1);
                contentView.setText(R.string.d);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());

                TextView cancelButton = rootView.findViewById(R.id.i2);
                TextView confirmButton = rootView.findViewById(R.id.M1);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setText("好的");
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });

                show.show();
            }
        });
    }

    /**
     * Deletes every row with isLocation=1 first, so at most one location city is stored. The new
     * row's orderIndex is the count after that delete: 3 rows including an old location row leave
     * 2, so it gets index 2. The isLocation DESC sort still lists it first.
     */
    protected void saveLocationCity(City city) {
        cityProvider.delete("isLocation=?", new String[]{"1"});
        ContentValues values = new ContentValues();
        values.put("name", city.getName());
        values.put("postID", city.getPostID());
        values.put("refreshTime", 0L);
        values.put("isLocation", 1);
        values.put("orderIndex", loadCities().size());
        cityProvider.insert(values);
    }

    @Override
    public void lazyLoad() {
        ImmersionBar.with(this).init();
    }

    /**
     * Looks up the postID by exact name in the "city" table. With no match or a null cursor the
     * postID stays unset, and onCityReceived then skips saving. The cursor is closed whenever it
     * is non-null.
     */
    protected City createCityByName(String cityName) {
        City result = new City();
        result.setName(cityName);
        Cursor cursor = cityProvider.query("city", new String[]{"postID"}, "name=?", new String[]{cityName}, null);
        if (cursor != null && cursor.moveToNext()) {
            result.setPostID(cursor.getString(cursor.getColumnIndex("postID")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    @Override
    public boolean needsLazyLoad() {
        return !fromBrowser;
    }

    /**
     * Page name for the analytics start and end calls in onResume and onPause.
     */
    protected abstract String getPageName2();

    /**
     * When true, initView looks up headerBackground and onBgUpdate paints it; otherwise bottomView
     * receives the background.
     */
    protected abstract boolean hasHeaderImage();

    /**
     * Queries every row, location city first and then orderIndex ascending; index 0 and
     * hasLocationCity in this class rely on that order.
     */
    protected List<City> loadCities() {
        cityProvider = new CityProvider(getActivity());
        Cursor cursor = cityProvider.query(null, null, null, "isLocation DESC, orderIndex ASC");
        return CityCursorParser.parseCities(cursor);
    }

    /**
     * Rebinds the pager, tabs and title to the list in one pass. If several cities match
     * pendingPostId the last one wins. With no match or a null pendingPostId the index stays 0.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
        hasLocationCity = false;
        int selectIndex = 0;
        for (int i = 0; i < this.cities.size(); i++) {
            if (this.cities.get(i).getIsLocation()) {
                hasLocationCity = true;
            }
            if (this.cities.get(i).getPostID().equals(pendingPostId)) {
                selectIndex = i;
            }
        }
        pagerAdapter.setCities(this.cities);
        pagerAdapter.onPageSelected(selectIndex);
        // Keeps every page alive; with 4 cities the limit is 3.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        rebuildTabs(selectIndex);
        // Cleared so that later reloads, such as those from CityChangedEvent, start at index 0
        // again.
        pendingPostId = null;
        if (this.cities.isEmpty()) {
            cityNameView.setText("--");
        } else {
            cityNameView.setText(this.cities.get(selectIndex).getName());
        }
    }

    /**
     * The order matters. fromBrowser must already be set by onCreate. The adapter, page listener
     * and tabs must exist before refreshCities, because setCities uses all three.
     */
    @Override
    protected void initView() {
        super.initView();

        EventBus.getDefault().register(this);

        if (!fromBrowser) {
            // Adds the translucent status bar only for the full-screen, non-browser layout.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        bottomView = findView(R.id.h1);

        if(hasHeaderImage()){
            headerBackground = (ImageView) findView(R.id.j);
        }

        backButton = (FrameLayout) findView(R.id.f);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        cityManagerButton = (FrameLayout) findView(R.id.b);
        cityManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                // The returned postId is handled by the request-code-1 branch of onActivityResult.
                startActivityForResult(new Intent(getActivity(), CityManagerActivity.class), 1);
            }
        });
        cityNameView = (TextView) findView(R.id.u);
        moreButton = (ImageView) findView(R.id.N0);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                } else {
                    showMorePopup();
                }
            }
        });
        tabLayout = (TabLayout) findView(R.id.e0);
        viewPager = (ViewPager) findView(R.id.P2);
        // Browser mode nests the pages under this fragment's child manager; otherwise the
        // activity's manager owns them.
        pagerAdapter = new NewWeatherPagerAdapter(fromBrowser ? getChildFragmentManager() : activity.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Updates the title and tab icons. The location tab is always index 0, so it is
            // restyled separately: tinted with R.color.a when it is selected and R.color.k when
            // another page is. With no location city, every tab is reset and only the selected tab
            // changes.
            @Override
            public void onPageSelected(int position) {
                City city = cities.get(position);
                cityNameView.setText(city.getName());
                if (city.getIsLocation()) {
                    View customView = tabLayout.getTabAt(0).getCustomView();
                    ImageView imageView = customView.findViewById(R.id.b0);
                    imageView.setBackgroundResource(R.mipmap.X);
                    imageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.a)));

                    for (int i = 1; i < tabLayout.getTabCount(); i++) {
                        customView = tabLayout.getTabAt(i).getCustomView();
                        imageView = customView.findViewById(R.id.b0);
                        imageView.setBackgroundResource(R.mipmap.O);
                    }
                } else if (hasLocationCity) {
                    View customView = tabLayout.getTabAt(0).getCustomView();
                    ImageView imageView = customView.findViewById(R.id.b0);
                    imageView.setBackgroundResource(R.mipmap.X);
                    imageView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.k)));
                    for (int i = 1; i < tabLayout.getTabCount(); i++) {
                        customView = tabLayout.getTabAt(i).getCustomView();
                        imageView = customView.findViewById(R.id.b0);
                        imageView.setBackgroundResource(R.mipmap.O);
                    }
                    customView = tabLayout.getTabAt(position).getCustomView();
                    imageView = customView.findViewById(R.id.b0);
                    imageView.setBackgroundResource(R.mipmap.N);
                } else {
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        View customView = tabLayout.getTabAt(i).getCustomView();
                        ImageView imageView = customView.findViewById(R.id.b0);
                        imageView.setBackgroundResource(R.mipmap.O);
                    }
                    View customView = tabLayout.getTabAt(position).getCustomView();
                    ImageView imageView = customView.findViewById(R.id.b0);
                    imageView.setBackgroundResource(R.mipmap.N);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Links the tabs to the pager so that tapping a tab changes the page, and the page
        // listener then restyles the tabs.
        tabLayout.setupWithViewPager(viewPager);
        refreshCities();
        // Runs after refreshCities, which can start other activities for an empty list; the header
        // state depends only on fromBrowser.
        updateTopViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 98) {
            // Only result code 1 counts as granted. Any other value stores "ok2", so refreshCities
            // stops prompting and opens manual search from then on.
            if (resultCode != 1) {
                SharedPreferences preferences = getActivity().getSharedPreferences("showalert", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("ok2", true);
                edit.commit();
                Toast.makeText(getActivity(), "自动定位当前所处位置需要此设备的位置信息权限！如不想授予权限请手动选择城市并添加到主页!", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), CityQueryActivity.class));
            } else {
                if (locationHelper == null) {
                    locationHelper = new LocationHelper2(getContext(), new LocationHelper2.LocationCallback() {
                        @Override
                        public void onLocating() {
                        }

                        @Override
                        public void onLocateFailed() {
                            // With no saved city the user picks one by hand; otherwise the list is
                            // reloaded so the page shows whatever is currently saved.
                            if (loadCities().isEmpty()) {
                                startActivity(new Intent(getActivity(), CityQueryActivity.class));
                                return;
                            }
                            refreshCities();
                        }

                        @Override
                        public void onCityReceived(String cityName) {
                            City city = createCityByName(cityName);
                            // A city name with no matching postID leaves the stored list
                            // unchanged.
                            if (!TextUtils.isEmpty(city.getPostID())) {
                                saveLocationCity(city);
                                refreshCities();
                            }
                        }
                    });
                }
                locationHelper.start();
            }
        } else if (requestCode == 1) {
            // With no result data the pending selection is dropped and nothing reloads.
            if (data == null) {
                pendingPostId = null;
                return;
            }
            // setCities, reached through refreshCities, selects the page whose postId matches this
            // value.
            pendingPostId = data.getStringExtra("postId");
            refreshCities();
        }
    }

    /**
     * Counter.getCount() is used directly as a drawable resource id. It is delivered on the main
     * thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgUpdate(Counter counter) {
        if(headerBackground !=null){
            headerBackground.setBackgroundResource(counter.getCount());
        }else{
            bottomView.setBackgroundResource(counter.getCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityUpdate(CityChangedEvent evt) {
        refreshCities();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments fromBrowser stays false, giving the full-screen mode.
        if (bundle != null) {
            fromBrowser = bundle.getBoolean("isFromBrowser", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, using the subclass's page name.
        MobclickAgent.onPageEnd(getPageName2());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName2());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides rootView2 in browser mode and shows it otherwise.
        rootView2.setVisibility(fromBrowser ? View.GONE : View.VISIBLE);
    }
}
