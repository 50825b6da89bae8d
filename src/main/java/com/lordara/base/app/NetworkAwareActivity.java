package com.lordara.base.app;

import android.app.Activity;

/** Base activity of the screens that check the network themselves. */
public class NetworkAwareActivity extends Activity {
}
