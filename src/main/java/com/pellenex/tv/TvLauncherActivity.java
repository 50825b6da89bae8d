/*
 * Activity that takes all its behaviour from BaseMainActivity and adds nothing.
 */
package com.pellenex.tv;

import com.pellenex.ui.common.BaseMainActivity;

public class TvLauncherActivity extends BaseMainActivity {
	
}
