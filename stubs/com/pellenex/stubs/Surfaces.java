package com.pellenex.stubs;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Stand-in for the display's side of a SurfaceView (a Robolectric shadow, registered in
 * src/test/resources/robolectric.properties): as on a device, its surface is created when the
 * view is attached to a window, so the video views play.
 */
@Implements(SurfaceView.class)
public class Surfaces extends ShadowSurfaceView {
    @Override
    @Implementation
    protected void onAttachedToWindow() {
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        // Only surfaceCreated is called here, unlike Android, which follows it with
        // surfaceChanged.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
    }
}
