/*
 * Shows saved cities with their cached weather and lets the user pick one, add one through
 * CityQueryActivity, or select cities and delete them in an edit mode. refreshCities loads the
 * rows with the location city first and parses each row's weather JSON into cityItems, which the
 * adapter displays. editMode and selectedPostIds track editing; adapter check callbacks fill the
 * selection. A chosen postId, whether picked here or returned from CityQueryActivity, is passed
 * back with result code 1.
 */
package com.lorvidor.calendar.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.CityManageAdapter;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.SpacesItemDecoration;
import com.lorvidor.calendar.util.CityWeather;
import com.lorvidor.calendar.util.CityCursorParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

import holder.CityChangedEvent;

public class CityManagerActivity extends BaseActivity implements View.OnClickListener, CityManageAdapter.CheckListener {
	private TextView editText;
	private CityManageAdapter cityAdapter;
	private RecyclerView cityList;
	private View addButton;
	private TextView deleteText;
	private ImageView deleteIcon;
	private View deleteBar;
	private List<City> cities = new ArrayList();
	/**
	 * The adapter's list. A city whose weather JSON fails to parse is left out, so this list can
	 * be shorter than cities.
	 */
	private List<CityWeather> cityItems = new ArrayList();
	/**
	 * The postIDs ticked in edit mode; being a set, ticking the same city twice stores it once.
	 */
	private Set<String> selectedPostIds = new HashSet();
	private boolean editMode;

	private void enterEditMode() {
		if (!editMode && cities != null && cities.size() != 0) {
			// A lone location city cannot be edited
			if (cities.size() != 1 || !cities.get(0).getIsLocation()) {
				editMode = true;
				// The selection starts empty each time, so ticks from an earlier edit session do
				// not carry over.
				selectedPostIds.clear();
				cityAdapter.setEditMode(true);
				cityAdapter.notifyDataSetChanged();
				editText.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
				updateDeleteButton();
				deleteBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshCities() {
		cities.clear();
		List<City> list = loadCities();
		cities.addAll(list);
		// Uses the same rule as enterEditMode: the edit label is greyed out when the list is empty
		// or holds only the location city.
		if (cities.size() != 0 && (cities.size() != 1 || !cities.get(0).getIsLocation())) {
			editText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
		} else {
			editText.setTextColor(ContextCompat.getColor(this, R.color.text_disabled));
		}

		cityItems.clear();
		for (City city : cities) {
			WeatherInfo info;
			try {
				info = WeatherInfo.getWeatherInfoByJSONString(city.getWeatherInfoStr());
			} catch (JSONException e) {
				// A city with bad weather JSON is skipped rather than failing the whole refresh.
				continue;
			}
			CityWeather cityWeather = new CityWeather();
			cityWeather.setCity(city);
			cityWeather.setWeather(info);
			cityItems.add(cityWeather);
		}
		cityAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		editText = (TextView) findViewById(R.id.edit);
		editText.setOnClickListener(this);
		addButton = findViewById(R.id.add_city);
		addButton.setOnClickListener(this);
		cityList = (RecyclerView) findViewById(R.id.recycler_view);
		cityList.setLayoutManager(new LinearLayoutManager(this));
		cityList.addItemDecoration(new SpacesItemDecoration(CityCursorParser.dpToPx(this, 8.0F)));
		cityAdapter = new CityManageAdapter(this, cityItems);
		cityAdapter.setOnCheckListener(this);
		cityAdapter.setOnItemClickListener(new CityManageAdapter.ItemClickListener() {
			public void onItemClick(int position, String postId) {
				Intent intent = new Intent();
				intent.putExtra("postId", postId);
				// Returns result code 1 with the tapped postId; onActivityResult forwards a
				// returned code 1 in the same way.
				CityManagerActivity.this.setResult(1, intent);
				CityManagerActivity.this.finish();
			}
		});
		cityList.setAdapter(cityAdapter);
		deleteBar = findViewById(R.id.delete_bar);
		deleteBar.setOnClickListener(this);
		deleteIcon = (ImageView) findViewById(R.id.delete_icon);
		deleteText = (TextView) findViewById(R.id.delete_text);
	}

	private void openCityQuery() {
		// Adding is blocked while editing.
		if (!editMode) {
			Intent intent = new Intent(this, CityQueryActivity.class);
			this.startActivityForResult(intent, 1);
		}
	}

	private void delete() {
		// An empty selection does nothing and leaves edit mode on.
		if (selectedPostIds.size() != 0) {
			for (String postId : selectedPostIds) {
				cityProvider.delete("postID=?", new String[]{postId});
			}

			// Posted after the rows are deleted, so listeners that reload see the new state.
			EventBus.getDefault().post(new CityChangedEvent());
			// Comes before refreshCities, whose notifyDataSetChanged then redraws the rows outside
			// edit mode.
			cityAdapter.setEditMode(false);
			refreshCities();
			editText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
			deleteBar.setVisibility(View.GONE);
			editMode = false;
		}
	}

	private void updateDeleteButton() {
		int color;
		if (selectedPostIds.size() == 0) {
			color = ContextCompat.getColor(this, R.color.delete_disabled);
			deleteText.setTextColor(color);
			deleteIcon.setBackgroundTintList(ColorStateList.valueOf(color));
		} else {
			color = ContextCompat.getColor(this, R.color.delete_enabled);
			deleteText.setTextColor(color);
			deleteIcon.setBackgroundTintList(ColorStateList.valueOf(color));
		}

	}

	public void onItemChecked(String postId, boolean checked) {
		if (checked) {
			selectedPostIds.add(postId);
		} else {
			selectedPostIds.remove(postId);
		}

		updateDeleteButton();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the CityQueryActivity launch; its data is passed on unchanged as this
		// screen's own result.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			setResult(1, data);
			finish();
		}

	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			// In edit mode, back only leaves edit mode and deletes nothing.
			if (editMode) {
				cityAdapter.setEditMode(false);
				editText.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
				deleteBar.setVisibility(View.GONE);
				editMode = false;
				cityAdapter.notifyDataSetChanged();
			} else {
				finish();
			}
		} else if (id == R.id.edit) {
			enterEditMode();
		} else if (id == R.id.add_city) {
			openCityQuery();
		} else if (id == R.id.delete_bar) {
			delete();
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_city_manager);
		ImmersionBar.with(this).statusBarColor(R.color.city_manager_status_bar).statusBarDarkFont(true).init();
		this.initViews();
		this.refreshCities();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The base class onDestroy, which runs first, closes cityProvider; this method then
		// releases the adapter's loader.
		if (this.cityAdapter != null) {
			this.cityAdapter.releaseLoader();
		}

	}

	protected List<City> loadCities() {
		// Overrides the base ordering so the location city comes first, then by orderIndex.
		// saveLocationCity also calls this, but uses only the count.
		Cursor c = this.cityProvider.query(null, null, null, "isLocation DESC, orderIndex ASC");
		return CityCursorParser.parseCities(c);
	}
}
