package com.pellenex.data.request;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.activity.ScheduleUtil;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.EpgChannel;
import com.pellenex.common.event.EpgChannelsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches EPGs for several channels on one schedule date. The outcome is posted as an
 * EpgChannelsEvent tagged with the caller's position.
 */
public class EpgChannelsRequester extends BaseRequester {
	private static final String TAG = "EpgChannelRequester2";
	private static final String PATH = "/channel/v2/hwaEx/epgChannels";
	
	private final EpgChannelsParam params;
	private int position;
	public EpgChannelsRequester(List<String> id,int position) {
		// The date comes from position via ScheduleUtil.getDateKey. Position is kept so
		// subscribers can match the event to the page that asked.
		String date = ScheduleUtil.getDateKey(position);
		params = new EpgChannelsParam(id, date);
		this.position=position;
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		EpgChannel epgChannel = (EpgChannel) result;

		// A null result posts no event at all. An empty or null list posts an event with null
		// data.
		if(epgChannel != null){
			ArrayList<Epg.List> epgList = epgChannel.getList();
			if(epgList != null && !epgList.isEmpty()){
				EpgChannelsEvent event = new EpgChannelsEvent(success, (EpgChannel) result);
				event.position = position;
				EventBus.getDefault().post(event);
			}else{
				EpgChannelsEvent event = new EpgChannelsEvent(success, null);
				event.position = position;
				EventBus.getDefault().post(event);
			}
		}
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		return params;
	}

	@Override
	protected Class getResponseClass() {
		return EpgChannel.class;
	}

	@Override
	protected void onFailure() {
		// Failure always posts an event with success false and null data.
		LogManager.debug(TAG, TAG + "  onRequestFail");
		EpgChannelsEvent event = new EpgChannelsEvent(false, null);
		event.position = position;
		EventBus.getDefault().post(event);
	}
	
	private static class EpgChannelsParam implements RestfulEntity {
        String       date;
        List<String> ids;//频道id
		
		EpgChannelsParam(List<String> ids, String date) {
			this.date = date;
			this.ids  = ids;
		}		
	}
}
