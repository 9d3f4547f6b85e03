package com.lorvidor.calendar.util;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityStoreTest {
    @Test
    public void locatedCityTakesItsCodeFromTheCityListAndReplacesTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        CityProvider provider = new CityProvider(context);
        ContentValues saved = new ContentValues();
        saved.put("name", "北京");
        saved.put("postID", "101010100");
        saved.put("isLocation", 0);
        saved.put("orderIndex", 0);
        provider.insert(saved);

        CityStore store = new CityStore();
        store.saveLocationCity(context, "广州");
        store.saveLocationCity(context, "杭州");
        List<City> cities = store.getAllCities(context);
        assertEquals(2, cities.size());
        assertEquals("杭州", cities.get(0).getName());
        assertEquals("101210101", cities.get(0).getPostID());
        assertTrue(cities.get(0).getIsLocation());
        assertFalse(cities.get(1).getIsLocation());

        store.saveLocationCity(context, "火星");
        assertNull(store.getAllCities(context).get(0).getPostID());
        store.close();
        provider.close();
    }
}
