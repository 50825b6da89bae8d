/*
 * Keeps the single in-memory copy of the server's channel list and turns it into the grouped lists
 * the UI shows. A list comes in from the serialized cache at construction, from updateChannelInfo,
 * or from handleChannelInfoResult after requestChannelInfo starts a ChannelListRequester. Each of
 * these paths ends in refreshTypes. It rebuilds types, favoriteType and the play and time-shift
 * URL maps from channelInfo, the favorite and lock stores and the showLocked and showHidden flags,
 * then posts a DataUpdateEvent. Most reads and writes of this state synchronize on the static LOCK
 * monitor. Lookups such as getChannelsBySort and getChannelIndex use the first entry of types, the
 * all-channels group.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.os.SystemClock;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.util.SerializeUtils;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.db.FavoriteManager;
import com.pellenex.common.db.LockManager;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.DataUpdateEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.ChannelNameComparator;
import com.pellenex.data.ResourceIds;
import com.pellenex.data.request.ChannelListRequester;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道管理. 存储服务端返回的频道列表, 并提供频道相关的一些操作
 */
public class ChannelManager {

    private static ChannelManager instance;
    
    /**
     * Monitor shared by the methods below; because it is public and static, other classes can
     * synchronize on the same object.
     */
    public static byte[] LOCK = new byte[1];

    /**
     * 当前的频道列表
     */
    private ChannelInfo channelInfo;

    /**
     * 当前频道列表的更新时间
     */
    private long updateTime;

    /**
     * 分组后的频道列表
     */
    private List<Type> types;

    /**
     * Favorite group built by the last refreshTypes, with its channels reordered to the order kept
     * in favoriteStore.
     */
    private Type favoriteType;

    /**
     * 频道列表对应的map, key-id, value-频道
     */
    private Map<String, Channel> channelMap;

    /**
     * 用于配合ChannelListRequester频率控制
     */
    private boolean channelInfoRequested;

    /**
     * When false, refreshTypes drops locked channels and server-locked types; when true it shows
     * them and also fills the lock group.
     */
    private boolean showLocked;

    /**
     * Read only when Config reports isBroken: true keeps hidden types and channels matching no
     * visible type, false keeps the non-hidden ones; it starts as true.
     */
    private boolean showHidden;

    /**
     * Channel id to TRUE for each favorite, loaded from favoriteStore at construction and changed
     * together with it by addFavorite and removeFavorite; only key presence is tested.
     */
    public Map<String, Boolean> favoriteMap;

    public FavoriteManager favoriteStore;
    
    private Config config;

    /**
     * Channel id to URL, cleared and refilled on every refreshTypes, only for channels that passed
     * the filters and are free or present in PlanManager's live channel map; getPlayUrl and
     * getTimeShiftUrl return null for every other id.
     */
    private Map<String, String> playUrls;
    public Map<String, String> timeShiftUrls;

    private LockManager lockStore;
    /**
     * Channel id to TRUE for locally locked channels, loaded from lockStore and updated together
     * with it; refreshTypes consults it only when Config.getServerLock() is false.
     */
    Map<String, Boolean> lockMap;

    /**
     * Key under which a changed channel list is serialized, and from which the constructor reloads
     * it.
     */
    public static final String KEY_CHANNEL_INFO = "channelInfo";

    private Context context;

    /**
     * Creates the instance on the first call with the application context; the method is
     * synchronized, so two threads cannot build two instances.
     */
    public static synchronized ChannelManager getInstance() {
        if (null == instance) {
            Context context = BaseApplication.getInstance();
            instance = new ChannelManager(context);
        }
        return instance;
    }

    private ChannelManager(Context context) {
        channelInfoRequested = false;
        showLocked = false;
        updateTime = 0L; // 代表当前没有数据
        showHidden = true;
        channelMap = new HashMap<String, Channel>();
        this.context = context;
        lockStore = new LockManager(context);
        favoriteStore = new FavoriteManager(context);
        favoriteMap = favoriteStore.getAllFavorites();
        lockMap = lockStore.getAllLocked();
        config = Config.getInstance();
        playUrls = new HashMap<String, String>();
        timeShiftUrls = new HashMap<String, String>();
        // Runs last because its refreshTypes reads the stores, maps and URL maps set up above; a
        // cached list therefore gives types at once, while updateTime stays 0 since only
        // handleChannelInfoResult sets it.
        loadChannelInfo();
    }

    /**
     * 通知数据列表更新. 此方法可能会发出DataUpdateEvent通知, 也可能不发.
     * 
     * @param updated 本次调用中频道信息是否有更新
     */
    private void notifyDataUpdated(boolean updated) {
        // With updated true this rebuilds the groups, which posts a full DataUpdateEvent;
        // otherwise it posts one with isNeedRefresh false so listeners can skip refreshing.
        if (updated) {
            refreshTypes();
        } else {
            DataUpdateEvent event = new DataUpdateEvent();
            event.isNeedRefresh = false;
            EventBus.getDefault().post(event);
        }
    }

    private void loadChannelInfo() {
        // Any exception from reading, casting or the rebuild that follows is caught and printed;
        // if the read fails, channelInfo stays null and refreshTypes does nothing until a list
        // arrives.
        if (SerializeUtils.hasObject(context, KEY_CHANNEL_INFO)) {
            try {
                ChannelInfo channelInfo = (ChannelInfo) SerializeUtils.loadObject(context,
                        KEY_CHANNEL_INFO);
                updateChannelInfo(channelInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the channels of the all-channels group whose sort number starts with the digits of
     * the given number, in that group's order, or an empty list when no groups exist yet. Example:
     * sort 1 matches 1, 12 and 105, and sort 12 matches 12 and 120 but not 21.
     */
    public List<Channel> getChannelsBySort(int sort) {
        synchronized (LOCK) {
            List<Channel> channelList = new ArrayList<>();
            if (types == null || types.size()==0) {
                return channelList;
            }
            Type type = types.get(0);
            if(!type.hasData()){
                return channelList;
            }
            channelList = type.getChannelList();
            List<Channel> matchedChannelList = new ArrayList<>();
            for (int i = 0; i < channelList.size(); i++) {
                Channel channel = channelList.get(i);
                if (matchesPrefix(sort, channel.getSort())) {
                    matchedChannelList.add(channel);
                }
            }
            return matchedChannelList;
        }
    }


    private List<String> channelNames = new ArrayList<>();

    public List<String> getChannelNames() {
        return channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }


    /**
     * Compares decimal strings, not numeric ranges, so prefix 1 also matches 10 and 1000, and a
     * negative prefix such as -1 matches only numbers that begin with -1.
     */
    private boolean matchesPrefix(int prefix, int statement){
        String str = String.valueOf(prefix);
        String stateStr = String.valueOf(statement);
        return stateStr.startsWith(str);
    }

    /**
     * 更新channelInfo
     * 
     * @param channelInfo
     */
    public void updateChannelInfo(ChannelInfo channelInfo) {
        // A null list is ignored and the current data stays; the rebuild runs after the lock is
        // released and takes the lock again itself.
        synchronized (LOCK) {
            if (null == channelInfo) {
                return;
            }
            this.channelInfo = channelInfo;
        }
        refreshTypes();
    }

    /**
     * 用锁类型和频道的播放类型做对比，如有交集，则需要锁。
     * @param channel
     * @return
     */
    private boolean hasLockedType(Channel channel, Map<Integer, Boolean> lockedTypeIds){
        // True when any of the channel's type ids is a key of lockedTypeIds; a channel with no
        // type ids, or a null map, never counts as locked.
        int[] channelTypeIds = channel.getTypeIdList();
        if(channelTypeIds == null || channelTypeIds.length == 0){
            return false;
        }
        if(lockedTypeIds == null){
            return false;
        }
        for(int i=0;i<channelTypeIds.length;i++){
            if(lockedTypeIds.containsKey(channelTypeIds[i])){
                return true;
            }
        }
        return false;
    }

    public void setShowLocked(boolean showLocked) {
        synchronized (LOCK) {
            this.showLocked = showLocked;
        }
        refreshTypes();
    }

    /**
     * Adds a persistent lock for the channel when one is given, then sets showLocked to isUnlock;
     * setShowLocked calls refreshTypes, so the new lock and the flag show up in a single rebuild.
     */
    public void setChannelLocked(boolean isUnlock,Channel channel){
        if(channel != null){
            synchronized (LOCK) {
                lockStore.addLock(channel.getId());
                lockMap.put(channel.getId(), true);
            }
        }

        setShowLocked(isUnlock);
    }

    /**
     * 处理从服务器返回的频道列表解析结果
     * 
     * @param success 是否请求频道列表成功
     * @param channelInfo 频道列表
     */
    public void handleChannelInfoResult(boolean success, ChannelInfo channelInfo) {
        // updated is set inside the lock but acted on after it, so the rebuild and its event run
        // outside this block.
        boolean updated = false;
        synchronized (LOCK) {
            ChannelInfoEvent event = new ChannelInfoEvent(success,channelInfo);
            // Cleared first, on success and on failure, so that requestChannelInfo can start a new
            // request afterwards.
            channelInfoRequested = false;
            if (null != channelInfo) {
                // The list counts as changed only when none is held yet or its live update time
                // differs; an equal time keeps the old object, saves nothing and does not rebuild.
                if (null == this.channelInfo || this.channelInfo.getLiveUpdateTime() != channelInfo.getLiveUpdateTime()) {

                    try {
                        // Saving before the swap lets a later loadChannelInfo restore this list; a
                        // failed save is only printed, and the new list is still used.
                        SerializeUtils.saveObject(context, KEY_CHANNEL_INFO, channelInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 请求成功
                    updateTime = SystemClock.uptimeMillis();

                    this.channelInfo = channelInfo;
                    updated = true;
                    event.isSuccess = true;
                }
                // Posted whether or not the list changed; isSuccess is forced true only for a
                // changed list and otherwise keeps the value passed to the constructor.
                EventBus.getDefault().post(event);
            } else {
                // A null list always reports failure, whatever the success flag says.
                event.isSuccess = false;
                EventBus.getDefault().post(event);
            }
        }
        if (updated) {
            notifyDataUpdated(updated);
        }
    }
    
    
    /**
     * 返回当前的频道列表最后更新时间， 如果还没有更新到任何数据返回0
     * 
     * @return
     */
    public long getUpdateTime() {
        // The value comes from SystemClock.uptimeMillis, milliseconds since boot, so it is only
        // comparable with other uptime readings; a list restored from the cache leaves it 0.
        return updateTime;
    }

    /**
     * 异步请求最新的频道信息, 频道信息会在请求成功后刷新好.
     */
    public void requestChannelInfo() {
        synchronized (LOCK) {
            // The flag lets only one ChannelListRequester run at a time; later calls are ignored
            // until handleChannelInfoResult clears it.
            if (!channelInfoRequested) {
                channelInfoRequested = true;
                new ChannelListRequester().execute();
            }
        }
    }

    public boolean isShowLocked(){
        synchronized (LOCK) {
            return showLocked;
        }
    }

    /**
     * Rebuilds the groups; the flag only changes the result when Config reports isBroken.
     */
    public void setShowHidden(boolean showHidden){
        this.showHidden = showHidden;
        refreshTypes();
    }

    /**
     * 获取当前的频道列表
     * @return
     */
    public ChannelInfo getChannelInfo() {
        synchronized (LOCK) {
            return channelInfo;
        }
    }

    /**
     * Returns a new list holding the same Type objects, so callers can reorder or shorten it
     * without touching types, while changes to a Type itself are shared.
     */
    public List<Type> getTypes() {
        synchronized (LOCK) {
            List<Type> list = new ArrayList<>();
            if(types != null){
                list.addAll(types);
            }
            return list;
        }
    }
    
    public void addFavorite(Channel channel){
        synchronized (LOCK) {
            favoriteStore.addFavorite(channel.getId());
            favoriteMap.put(channel.getId(), Boolean.TRUE);
        }
        refreshTypes();
    }
    
    public boolean isFavorite(Channel channel){
        synchronized (LOCK) {
            return favoriteMap.containsKey(channel.getId());
        }
    }
    
    public void removeFavorite(Channel channel){
        synchronized (LOCK) {
            favoriteStore.removeFavorite(channel.getId());
            favoriteMap.remove(channel.getId());
        }
        refreshTypes();
    }

    public void addLockedChannel(Channel channel){
        synchronized (LOCK) {
            lockStore.addLock(channel.getId());
            lockMap.put(channel.getId(), Boolean.TRUE);
            // refreshTypes runs while LOCK is held here; Java monitors are reentrant, so it takes
            // LOCK again without blocking.
            refreshTypes();
        }
    }

    public void removeLockedChannel(Channel channel){
        synchronized (LOCK) {
            lockStore.removeLock(channel.getId());
            lockMap.remove(channel.getId());
            refreshTypes();
        }
    }

    public boolean isTypeListEmpty() {
        synchronized (LOCK) {
            return types == null || types.size() == 0;
        }
    }

    /**
     * 返回频道在全部频道列表中的位置, 找不到时返回0
     */
    public int getChannelIndex(Channel channel) {
        // Searches the all-channels group by id; 0 is returned for the first channel and also when
        // the channel is missing or no groups exist, so these cases look the same to callers.
        synchronized (LOCK) {
            if (types == null || types.size() == 0) {
                return 0;
            }
            Type type = types.get(0);
            if (!type.hasData()) {
                return 0;
            }
            List<Channel> channelList = type.getChannelList();
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).getId().equals(channel.getId())) {
                    return i;
                }
            }
            return 0;
        }
    }

    public Type getFavoriteType() {
        synchronized (LOCK) {
            return favoriteType;
        }
    }
    
    public boolean isLocked(Channel channel){
        synchronized (LOCK) {
            return lockMap.containsKey(channel.getId());
        }
    }

    //创建用于IPTV界面显示的type数据结构
    public void refreshTypes(){
        // Does nothing, and posts no event, while channelInfo is null; otherwise everything is
        // built in new objects and assigned to types and favoriteType only at the end.
        synchronized (LOCK) {
            if(channelInfo != null){

                List<Type> tmpTypes = new ArrayList<Type>();
                Type allType = new Type();
                // The three fixed groups use ids 0 (all), -1 (favorites) and -2 (locked); the
                // matching and pruning loops below skip these ids, so a server type with one of
                // them would be treated as a fixed group.
                allType.setId(0);
                allType.setName(context.getResources().getString(ResourceIds.StringResources.all_type));
                tmpTypes.add(allType);

                Type favoriteType = new Type();
                favoriteType.setId(-1);
                favoriteType.setName(context.getResources().getString(ResourceIds.StringResources.fav_type));
                tmpTypes.add(favoriteType);

                //锁类型
                Type lockType = new Type();
                lockType.setId(-2);
                lockType.setName(context.getResources().getString(ResourceIds.StringResources.lock_type));
                // The lock group is built and filled in any case, but it appears in the result
                // only when Config supports locks.
                if(Config.getInstance().isSupportLock())
                    tmpTypes.add(lockType);

                // Ids of server types not marked hidden; in broken mode each channel is checked
                // against this list below.
                List<Integer> visableTypeIdList = new ArrayList<Integer>();
                visableTypeIdList.clear();

                //被服务器锁定的播放类型id
                Map<Integer, Boolean> lockedChannelMap = new HashMap<Integer, Boolean>();
                // Ids of types the server marks as locked are collected here and later passed to
                // hasLockedType for each channel.
                if(channelInfo.getTypeList()!=null){
                    for (int i=0; i<channelInfo.getTypeList().size(); i++){
                        try {
                            // The type from channelInfo is cloned before channels are added to it;
                            // a CloneNotSupportedException is printed and that type is left out.
                            Type type = ((Type)channelInfo.getTypeList().get(i)).clone();

                            // Visibility is recorded before the filters below, so a type that is
                            // dropped here still counts as visible for channel matching.
                            if(!type.isHide()){
                                visableTypeIdList.add(type.getId());
                            }

                            // isBroken时, showHidden只显示隐藏的类型, 否则只显示非隐藏的类型
                            if(config.getServerLock() && type.isLock()){
                                // With server locks on, a locked type is recorded and then dropped
                                // unless showLocked is true; in broken mode both branches keep
                                // only hidden types when showHidden is true and only non-hidden
                                // ones when it is false.
                                lockedChannelMap.put(type.getId(), true);
                                if(!showLocked){
                                    continue;
                                }
                                if (Config.getInstance().isBroken()) {
                                    if ((showHidden && !type.isHide()) || (!showHidden && type.isHide())) {
                                        continue;
                                    }
                                }
                            }else {
                                if (Config.getInstance().isBroken()) {
                                    if ((showHidden && !type.isHide()) || (!showHidden && type.isHide())) {
                                        continue;
                                    }
                                }
                            }
                            tmpTypes.add(type);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Cleared and refilled in the channel loop, so a channel that drops out of the
                // groups also loses its URLs.
                playUrls.clear();
                timeShiftUrls.clear();

                if(channelInfo.getReleaseList() != null){
                    List<Channel> channels = channelInfo.getReleaseList();

                    // Unless sorting by number is set, a name-sorted copy is used, so the release
                    // list in channelInfo keeps its own order.
                    if(!AppSettings.getPrefs().getSortNumber()){
                        List<Channel> tempList = new ArrayList<Channel>();
                        tempList.addAll(channels);
                        Collections.sort(tempList, new ChannelNameComparator());

                        channels = tempList;
                    }

                    Map<String, Boolean> liveTvList = PlanManager.getInstance().getLiveChannelMap();
                    // When errors are not to be shown, error channels are skipped before they
                    // reach channelMap or any group.
                    boolean hideError = !Config.getInstance().getShowError();
                    for (int i = 0; i < channels.size(); i++) {
                        Channel channel = channels.get(i);
                        if (hideError && channel.isError())
                            continue;

                        // Filled before the broken-mode and lock filters, so channelMap also holds
                        // channels that end up hidden; it is never cleared, so ids from earlier
                        // lists stay in it.
                        channelMap.put(channel.getId(), channel);
                        // In broken mode with at least one visible type, showHidden true keeps
                        // only channels whose type ids include no visible type, and false keeps
                        // only channels with at least one; a channel without type ids matches
                        // none. Example: with visible types [3], a channel of types [3, 5] is kept
                        // only when showHidden is false.
                        if(Config.getInstance().isBroken() && !visableTypeIdList.isEmpty()){
                            if(showHidden){
                                boolean isHiden = true;
                                //只显示所属播放类型全部不在显示列表中的频道
                                for(int visableTypeId : channel.getTypeIdList() == null ? new int[0] : channel.getTypeIdList()){
                                    for(int showTypeId : visableTypeIdList){
                                        if(visableTypeId == showTypeId){
                                            isHiden = false;
                                            break;
                                        }
                                    }
                                }
                                if(!isHiden){
                                    continue;
                                }

                            } else {
                                boolean isHide = false;
                                //所属播放类型只要有一个在显示列表中则可以显示该频道
                                for(int visableTypeId : channel.getTypeIdList() == null ? new int[0] : channel.getTypeIdList()){
                                    for(int showTypeId : visableTypeIdList){
                                        if(visableTypeId == showTypeId){
                                            isHide = true;
                                            break;
                                        }
                                    }
                                }
                                if(!isHide){
                                    continue;
                                }
                            }
                        }

                        // Only free channels, or those in PlanManager's live channel map, get URLs
                        // and group membership; other channels are dropped without notice.
                        if(channel.isFree() || liveTvList.containsKey(channel.getId())){
                            if(!StringUtils.isEmpty(channel.getPlayUrl())){
                                playUrls.put(channel.getId(), channel.getPlayUrl());
                            }
                            if (!StringUtils.isEmpty(channel.getTimeShiftUrl())){
                                timeShiftUrls.put(channel.getId(), channel.getTimeShiftUrl());
                            }
                            // Server locks are judged by the channel's type ids, and local locks
                            // by lockMap. A locked channel is skipped unless showLocked is true;
                            // when shown it goes to the lock group and also to all-channels and
                            // its own types.
                            if(config.getServerLock()){
                                if(hasLockedType(channel, lockedChannelMap)){
                                    if(!showLocked){
                                        continue;
                                    }else{
                                        lockType.addChannel(channel);
                                    }
                                }
                            }else if(isLocked(channel)){
                                if(!showLocked){
                                    continue;
                                }else{
                                    lockType.addChannel(channel);
                                }
                            }
                            allType.addChannel(channel);
                            // Favorites are added in release order here and reordered after the
                            // loop.
                            if(isFavorite(channel)){
                                favoriteType.addChannel(channel);
                            }

                            int[] typeIdList = channel.getTypeIdList();
                            if(typeIdList == null || typeIdList.length == 0){
                                continue;
                            }

                            // Adds the channel to each server type in tmpTypes whose id equals one
                            // of its type ids; fixed groups are skipped, and types filtered out
                            // above are absent, so the channel appears in no group for them.
                            for (int j = 0; j < tmpTypes.size(); j++) {
                                Type type = tmpTypes.get(j);
                                int id = type.getId();
                                if (id == 0 || -1 == id || -2 == id) {
                                    continue;
                                }
                                for (int k = 0; k < typeIdList.length; k++) {
                                    if (type.getId() == typeIdList[k]) {
                                        tmpTypes.get(j).addChannel(channel);
                                    }
                                }
                            }
                        }
                    }
                }

                //移除没有频道的分类
                for (int i = 0; i < tmpTypes.size(); i++) {
                    Type type = tmpTypes.get(i);
                    int id = type.getId();
                    if (id == 0 || -1 == id || -2 == id) {
                        continue;
                    }
                    if(!type.hasData()){
                        // Decrementing i rechecks the index that now holds the next type; without
                        // it, of two adjacent empty types A and B, B would be skipped and kept.
                        tmpTypes.remove(i);
                        i--;
                    }
                }

                this.favoriteType = favoriteType;
                if (null != favoriteType) {
                    // 整理收藏列表的顺序
                    List<Channel> list = favoriteType.getChannelList();
                    if (null != list && !list.isEmpty()) {
                        // Rebuilds the favorite list in the stored favorite order, keeping only
                        // ids whose channel is in the group and still in favoriteMap. Example:
                        // stored order [c, a] and group [a, c] give [c, a]. The group object is
                        // also in tmpTypes, so the new order shows in types as well.
                        List<String> orders = favoriteStore.getFavoriteList();
                        List<Channel> newList = new ArrayList<Channel>();
                        for (int i = 0; i < orders.size(); i++) {
                            Channel channel = channelMap.get(orders.get(i));
                            if (list.contains(channel)
                                    && favoriteMap.containsKey(orders.get(i))) {
                                newList.add(channel);
                            }
                        }
                        favoriteType.setChannelList(newList);
                    }
                }
                types = tmpTypes;

                // Posted while LOCK is still held, so a subscriber that EventBus calls on this
                // thread and that calls back into this manager takes the lock again instead of
                // blocking.
                DataUpdateEvent event = new DataUpdateEvent();
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Returns 0 while no channel list is held.
     */
    public long getLiveUpdateTime() {
        synchronized (LOCK) {
            if (null == channelInfo) {
                return 0;
            } else {
                return channelInfo.getLiveUpdateTime();
            }
        }
    }
    
    /**
     * True when any channel in the all-channels group has time shift; it reads through getInstance
     * and the copy from getTypes, so it sees the result of the last rebuild.
     */
    public boolean hasTimeShift(){
        List<Channel> totalChannels = new ArrayList<Channel>();
        totalChannels.clear();

        List<Type> tempTypes = ChannelManager.getInstance().getTypes();
        if(tempTypes == null || tempTypes.isEmpty()){
            return false;
        }
        List<Channel> channels = tempTypes.get(0).getChannelList();
        for(Channel channel : channels){
            if(channel.hasTimeShift()){
                return true;
            }
        }

        return false;
    }

    public String getPlayUrl(String channelId){
        if(playUrls.containsKey(channelId)){
            return playUrls.get(channelId);
        }

        return null;
    }

    public String getTimeShiftUrl(String channelId){
        if (timeShiftUrls.containsKey(channelId)){
            return timeShiftUrls.get(channelId);
        }

        return null;
    }
}
