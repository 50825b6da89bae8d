/*
 * TV channel-picker popup; it only passes its context and parent view to PickChannelPopupWindow.
 */
package com.pellenex.tv.popup;

import android.content.Context;
import android.view.ViewGroup;

import com.pellenex.ui.common.popupwindow.PickChannelPopupWindow;

public class ChannelPopupWindow extends PickChannelPopupWindow {

	public ChannelPopupWindow(Context context, ViewGroup parent) {
		super(context, parent);
	}
}
