/*
 * Reads weather rows from a content provider, turns them into WeatherInfo objects, and can push
 * fresh data to a listener when the provider reports a change. dayIndex picks the query URI: 1
 * uses the base content URI, and larger values append the number as an extra path segment. The
 * observer added by registerObserver calls notifyListeners, which queries again. It sends the
 * first row to the single-weather listener when dayIndex is 1, or the whole list to the list
 * listener when dayIndex is above 1. Each registerObserver call needs a matching
 * unregisterObserver.
 */
package com.pellenex.ui.base.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class WeatherRepository {
    public static final String PATH_WEATHER = "weather";
    public static final String AUTHORITY = "com.lordara.provider.WeatherProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_WEATHER);

    private static final String TAG = "WeatherProvider";

    private Context context;
    private WeatherListener listener;
    private WeatherListListener listListener;
    /**
     * The observer's Handler is created when the repository is constructed, so change callbacks
     * run on the looper of the constructing thread.
     */
    private ProviderObserver observer = new ProviderObserver();
    /**
     * Defaults to single-day mode; queryWeatherList shows how the value shapes the URI.
     */
    private int dayIndex = 1;

    private static class WeatherColumns {
        public static final String ID = "_id";
        public static final String CITY_NAME = "city_name";
        public static final String WEATHER_MSG = "weather_msg";
        public static final String TEMP_LOW_TO_HIGH = "temp_low_to_high";
        public static final String CURRENT_TEMP = "current_temp";
        public static final String WEATHER_IMAGE_CODE = "weather_image_code";
        public static final String WEATHER_IMAGE = "weather_image";
    }

    public interface WeatherListener {
        void onWeatherChanged(WeatherInfo weather);
    }

    public interface WeatherListListener {
        void onWeatherListChanged(List<WeatherInfo> weatherList);
    }

    private class ProviderObserver extends ContentObserver {

        public ProviderObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            notifyListeners();
        }
    }

    public WeatherRepository(Context context) {
        this.context = context;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    public void setListListener(WeatherListListener listListener) {
        this.listListener = listListener;
    }

    private Bitmap decodeImage(byte[] imageBytes) {
        if (imageBytes == null || imageBytes.length == 0)
            return null;
        // A missing or empty blob gives a null icon. decodeByteArray can also return null when the
        // bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    private void notifyListeners() {
        // Each change runs a full new query instead of using anything carried by the notification.
        List<WeatherInfo> list = queryWeatherList();
        // A null or empty result calls no listener, and a dayIndex of 0 or below calls neither
        // listener.
        if (listener != null && dayIndex == 1) {
            if (list != null && list.size() > 0)
                listener.onWeatherChanged(list.get(0));
        }
        if (listListener != null && dayIndex > 1) {
            if (list != null && list.size() > 0)
                listListener.onWeatherListChanged(list);
        }
    }

    public void registerObserver() {
        Uri uri = CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Passing true for descendants means changes on child URIs, such as the per-day paths,
        // also reach the observer.
        resolver.registerContentObserver(uri, true, observer);
    }

    public void unregisterObserver() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private List<WeatherInfo> queryWeatherList() {
        Cursor cursor = null;
        try {
            Uri uri;
            // Example: dayIndex 3 queries the base URI with "/3" appended.
            if (dayIndex == 1)
                uri = CONTENT_URI;
            else
                uri = Uri.withAppendedPath(CONTENT_URI, dayIndex + "");
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means no cursor was obtained. An empty list, returned below, means the query
        // ran but matched no rows.
        if (cursor == null) {
            Log.i(TAG, "cursor == null");
            return null;
        }
        List<WeatherInfo> list = new ArrayList<>();
        // The cursor is closed on every path by the finally block below.
        try {
        if (!cursor.moveToFirst())
            return list;

        do {
            int id = cursor.getInt(cursor.getColumnIndex(WeatherColumns.ID));
            String cityName = cursor.getString(cursor.getColumnIndex(WeatherColumns.CITY_NAME));
            String weatherMsg = cursor.getString(cursor.getColumnIndex(WeatherColumns.WEATHER_MSG));
            String tempRange = cursor.getString(cursor.getColumnIndex(WeatherColumns.TEMP_LOW_TO_HIGH));
            String currentTemp = cursor.getString(cursor.getColumnIndex(WeatherColumns.CURRENT_TEMP));
            int imageCode = cursor.getInt(cursor.getColumnIndex(WeatherColumns.WEATHER_IMAGE_CODE));
            Bitmap icon = decodeImage(cursor.getBlob(cursor.getColumnIndex(WeatherColumns.WEATHER_IMAGE)));

            WeatherInfo info = new WeatherInfo();

            info.setId(id);
            info.setCityName(cityName);
            info.setWeatherMsg(weatherMsg);
            info.setTempRange(tempRange);
            info.setCurrentTemp(currentTemp);
            info.setImageCode(imageCode);
            info.setIcon(icon);
            list.add(info);
        } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null for both a failed query and zero rows; otherwise it returns the first row in
     * the provider's order.
     */
    public WeatherInfo getCurrentWeather() {
        List<WeatherInfo> list = queryWeatherList();
        if (list == null || list.size() == 0)
            return null;
        return list.get(0);
    }

    /**
     * Returns null when the query fails, and an empty list when there are no rows.
     */
    public List<WeatherInfo> getWeatherList() {
        return queryWeatherList();
    }
}
