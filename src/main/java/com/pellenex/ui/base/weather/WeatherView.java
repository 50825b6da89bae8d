/*
 * Shows one line of weather text next to an icon, filled from a WeatherRepository that the view
 * creates for itself in single-day mode. While attached, the view observes the provider. Attaching
 * registers the observer and binds the current data once, after which each provider change arrives
 * through onWeatherChanged. Detaching unregisters the observer.
 */
package com.pellenex.ui.base.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WeatherView extends LinearLayout implements WeatherRepository.WeatherListener {
    private static final String TAG = "WeatherView";

    private WeatherRepository provider;
    TextView textView;
    ImageView iconView;

    public WeatherView(Context context) {
        super(context);
        initViews();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        provider = new WeatherRepository(getContext());
        provider.setListener(this);
        textView = new TextView(getContext());
        iconView = new ImageView(getContext());
        textView.setTextSize(28);
        // The icon is fixed at 88 by 88 raw pixels, whatever the screen density.
        iconView.setLayoutParams(new LayoutParams(88, 88));
        addView(textView);
        addView(iconView);
    }

    private void bindWeather(WeatherInfo weather) {
        // A null result leaves the previous text and icon in place, so a failed query does not
        // blank the view.
        if (weather != null) {
            textView.setText(weather.getCityName() + "  " + weather.getCurrentTemp() + "  " + weather.getWeatherMsg());
            iconView.setImageBitmap(weather.getIcon());
        }
    }

    @Override
    public void onWeatherChanged(WeatherInfo weather) {
        bindWeather(weather);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        provider.registerObserver();
        // Binding straight after registering fills the view before the first change notification
        // arrives.
        bindWeather(provider.getCurrentWeather());
        Log.i(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        provider.unregisterObserver();
        Log.i(TAG, "onDetachedFromWindow");
    }
}
