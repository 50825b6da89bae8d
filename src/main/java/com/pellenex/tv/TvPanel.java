/*
 * Playback activity that takes all its behaviour from BasePlayActivity unchanged.
 */
package com.pellenex.tv;

import com.pellenex.ui.common.BasePlayActivity;

public class TvPanel extends BasePlayActivity {
}
