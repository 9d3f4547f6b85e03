/*
 * Serves as the base for screens that work with saved cities. It opens a CityProvider in onCreate
 * and closes it in onDestroy. It also offers helpers to read the city list, look up a city's
 * postID by name, store a single location city and start a location lookup. Subclasses must call
 * super.onCreate before touching cityProvider.
 */
package com.lorvidor.calendar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.util.LocationHelper2;
import com.lorvidor.calendar.util.NetworkUtil;
import com.lorvidor.calendar.util.CityCursorParser;

import java.util.List;

public class BaseActivity extends FragmentActivity {
	protected Activity activity;
	protected CityProvider cityProvider;
	protected LocationHelper2 locationHelper;

	private void initCityProvider() {
		activity = this;
		cityProvider = new CityProvider(getApplicationContext());
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCityProvider();
	}

	protected void onDestroy() {
		super.onDestroy();
		cityProvider.close();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void saveLocationCity(City city) {
		// Removes every earlier location row first, leaving the row inserted below as the only
		// location city.
		cityProvider.delete("isLocation=?", new String[]{"1"});
		ContentValues values = new ContentValues();
		values.put("name", city.getName());
		values.put("postID", city.getPostID());
		values.put("refreshTime", 0L);
		values.put("isLocation", 1);
		// Counted after the delete, so the new row goes last. With three rows including an old
		// location city, two remain and the new row gets orderIndex 2.
		values.put("orderIndex", loadCities().size());
		cityProvider.insert(values);
	}

	protected City createCityByName(String name) {
		City city = new City();
		city.setName(name);
		Cursor cursor = cityProvider.query("city", new String[]{"postID"}, "name=?", new String[]{name}, null);
		// Only the first matching row is used; with no match, setPostID is never called.
		if (cursor != null && cursor.moveToNext()) {
			int index = cursor.getColumnIndex("postID");
			city.setPostID(cursor.getString(index));
		}
		if (cursor != null) {
			cursor.close();
		}
		return city;
	}

	protected List<City> loadCities() {
		Cursor cursor = cityProvider.query(null, null, null, "orderIndex ASC");
		return CityCursorParser.parseCities(cursor);
	}

	protected void requestLocation(LocationHelper2.LocationCallback callback) {
		int netType = NetworkUtil.getNetworkType(this);
		// Type 0 only shows a toast and starts nothing.
		if (netType == 0) {
			Toast.makeText(this, "您的网络不给力哦！", Toast.LENGTH_SHORT).show();
		} else {
			int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			// Without fine location permission nothing happens; no permission is requested here.
			if (permissionState == PackageManager.PERMISSION_GRANTED) {
				if (locationHelper == null) {
					// The helper is built once, with the first callback given. Later calls reuse
					// it, so any callback passed afterwards is not used.
					locationHelper = new LocationHelper2(this, callback);
				}

				if (!locationHelper.isRunning()) {
					locationHelper.start();
				}
			}
		}
	}
}
