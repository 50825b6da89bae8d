/*
 * Plain holder for one weather row read from the content provider: an id, the city name, the
 * description, the current temperature and the temperature range as text, an image code and a
 * decoded icon bitmap. No value is checked, so any string or the icon may be null, and the fields
 * are package-private.
 */
package com.pellenex.ui.base.weather;

import android.graphics.Bitmap;

public class WeatherInfo {
    int id;
    String cityName;
    String weatherMsg;
    String currentTemp;
    String tempRange;
    int imageCode;
    Bitmap icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setImageCode(int imageCode) {
        this.imageCode = imageCode;
    }

    public void setWeatherMsg(String weatherMsg) {
        this.weatherMsg = weatherMsg;
    }

    public String getWeatherMsg() {
        return weatherMsg;
    }

    public void setTempRange(String tempRange) {
        this.tempRange = tempRange;
    }

    public String getTempRange() {
        return tempRange;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public int getImageCode() {
        return imageCode;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
