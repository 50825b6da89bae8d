/*
 * Builds a debug summary of the channel data. Each show recomputes per-category counts from
 * ChannelManager and PlanManager and hands them to a TypeInfoAdapter. The first row is an
 * aggregate entry with id 0 that counts every released channel. One row per type follows, counting
 * the channels whose type id list contains that type's id. Each row tracks total, error, free and
 * pack counts, where pack means the channel id is a key in the plan manager's live channel map.
 */
package com.pellenex.ui.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordara.base.util.DateUtils;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.common.entity.Type;
import com.pellenex.common.entity.TypeInfo;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.ui.base.popup.CommonPopupWindow;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.adapter.TypeInfoAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebugPopupWindow extends CommonPopupWindow {

    TextView tipView;
    ListView dataList;
    TypeInfoAdapter adapter;
    private Context context;
    private View contentView;

    public DebugPopupWindow(Context context, ViewGroup parent) {
        super(parent);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_debug, null);
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        tipView = (TextView) contentView.findViewById(AppRes.Ids.tvTip);
        dataList = (ListView) contentView.findViewById(AppRes.Ids.lvData);
        adapter = new TypeInfoAdapter(context);
        dataList.setAdapter(adapter);
    }

    /**
     * Every counted channel raises the total. The three flags add to their own counts
     * independently, so one channel can be error, free and pack at once.
     */
    private void countChannel(TypeInfo info, boolean isError, boolean isFree, boolean isPack) {
        info.addTotal();
        if (isError)
            info.addError();
        if (isFree)
            info.addFree();
        if (isPack)
            info.addPack();
    }

    public void refreshData() {
        ChannelInfo channelInfo = ChannelManager.getInstance().getChannelInfo();
        if (channelInfo == null) {
            // Without channel info only the tip changes, and the list keeps whatever rows the
            // adapter already held.
            tipView.setText("暂无数据");
            return;
        }
        // The data version is the live update time, formatted as year-month-day hour:minute.
        String version = DateUtils.formatMillisWith(ChannelManager.getInstance().getLiveUpdateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        tipView.setText(context.getString(AppRes.Strings.data_version) + version);


        //计算所有channel
        List<TypeInfo> typeInfos = new ArrayList<>();
        // The per-type loop below skips id 0, so channels are not counted into this aggregate row
        // twice.
        TypeInfo allInfo = new TypeInfo();
        allInfo.setId(0);
        allInfo.setName("全部");
        typeInfos.add(allInfo);

        if (channelInfo.getTypeList() != null) {
            for (int i = 0; i < channelInfo.getTypeList().size(); i++) {
                // Each getTypeList element is cast to Type, so every entry must be a Type.
                Type type = (Type) channelInfo.getTypeList().get(i);
                TypeInfo info = new TypeInfo();
                info.setName(type.getName());
                info.setId(type.getId());
                typeInfos.add(info);
            }

        }
        // The map is used without a null check, so PlanManager must return a map whenever release
        // data exists.
        Map<String, Boolean> liveChannelMap = PlanManager.getInstance().getLiveChannelMap();
        if (channelInfo.getReleaseList() != null) {
            List<Channel> list = channelInfo.getReleaseList();
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                boolean isError = channel.isError();
                boolean isFree = channel.isFree();
                boolean isPack = liveChannelMap.containsKey(channel.getId());
                countChannel(allInfo, isError, isFree,isPack);
                int[] ids = channel.getTypeIdList();
                // A channel with no type ids still counts toward the aggregate row but toward no
                // type row.
                if (ids == null || ids.length == 0)
                    continue;
                for (int j = 0; j < typeInfos.size(); j++) {
                    TypeInfo info = typeInfos.get(j);
                    int infoId = info.getId();
                    // Rows with ids 0, -1 and -2 receive no per-type counts; id 0 is the aggregate
                    // row added above.
                    if(infoId == 0 || -1 == infoId|| -2 == infoId)
                        continue;
                    // A repeated type id counts the channel once per occurrence. For example, ids
                    // {3, 3} add 2 to type 3's total.
                    for (int k = 0; k < ids.length; k++) {
                        if (info.getId() == ids[k]) {
                            countChannel(info, isError, isFree,isPack);
                        }
                    }
                }
            }
        }
        adapter.setTypes(typeInfos);
    }

    @Override
    public void show() {
        // Data is recomputed before every show, so the counts match the managers' current state.
        refreshData();
        super.show();
    }
}
