/*
 * Reads the app's settings once from Android resources and a few system properties into a lazily
 * created singleton, then serves them through getters. Construction runs init, which loads the
 * resource values, picks the active server domain from a stored line index, and may switch to a
 * test server when a system property matches. After startup only the base-URL pair weburl/weburls
 * and the line index change. domainMethod moves to the next domain on certain response codes and
 * saves the new index. getWeburls fills weburls lazily when it is blank.
 */
package com.pellenex.common;

import android.content.Context;
import android.content.res.Resources;

import com.lordara.base.http.RestfulTaskFactory;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.SystemProperties;
import com.pellenex.common.log.AppSettings;

import org.json.JSONArray;

/**
 * App configuration loaded from resources
 */
public class Config {
    private boolean isDomain;//是否是域名
    private String[] domainItems;//域名列表
    private String[] updateDomainItems;//更新升级的域名列表
    private boolean isUpdateDomain;//是否是动态升级域名
    private boolean isReelplay;//是否是reelplay
    private String timezone;//时区
    /**
     * Public and false by default; init sets it to true only for one exact product-name property.
     */
    public boolean isSupportLed;

    private String weburl;//web地址
    /**
     * Keeps the resource value unchanged even after a domain switch rewrites weburl, so
     * ImageLoaderHelper can compare the two and rewrite old image URLs.
     */
    private String realWebUrl;//web地址

    /**
     * The https form of the base URL. replaceDomain replaces it, test mode empties it, and
     * getWeburls derives it from weburl when it is blank.
     */
    private String weburls;

    private String adurl;

    /**
     * The defaults on this and the other initialised fields are overwritten by init, because init
     * reads every one of them from resources.
     */
    private Boolean isStbApk = true;//是否是stb.apk

    private String password = "0000";//密码

    private Boolean showPackages = true;//是否显示固定套餐

    private Boolean showMenu = true;//是否显示菜单

    private Boolean serverLock;//服务端是否开启密码

    private Boolean isLock;//是否开启密码

    private Boolean showKeyboard;//启动屏是否用键盘输入

    private int clearCacheVersion;//清除缓存的版本

    private String reportUrl;//埋点log地址

    private String timeFormat = "yyyy-MM-dd";

    private int timeShiftDays;//时移时长

    private String listType;

    private boolean isBroken;//是否是烂机 (坏机)

    private Boolean activeAccount = true;//是否是开启账号设置

    private Boolean autoActiveAccount = true;//是否是开启自动账号认证

    private boolean isPassErrorNetMac;//是否 过滤错误网卡mac

    private Boolean isLive = true;

    private int playType;

    private String chipId;  // 芯片id(mos特有)
    /**
     * Possible values of playType, which init reads from the playType integer resource.
     */
    public static final int PLAY_TYPE_M3U8 = 1;
    public static final int PLAY_TYPE_TS = 2;

    private int prePlayPercent;

    private static Config mInstance;

    private static final String UPDATE_URL = "http://update.tvservice.example/v2/update/app";

    private final String HTTPS = "https://";
    private final String HTTP = "http://";

    private Context mContext;
    public StringBuilder mSbLog = new StringBuilder();

    public JSONArray list = new JSONArray();

    private Boolean hotkey = true;

    private Boolean gotoTest;//是否直接跳转到测试界面

    private boolean isShowActivation;//是否显示开通界面

    private boolean isShavaActiveWindow;

    private boolean isShowEpgList;//频道列表是否显示节目列表

    private boolean isShowEpgListChannelIc;//频道列表是否显示节目列表频道IC

    private boolean isShowLiveSnInfo;//是否显示sn chipid

    private boolean isShowLiveLoading;//播放前是否显示logo

    private boolean isRiyadh2;

    private boolean isSleep;

    private Boolean showError = true;

    /**
     * This initializer runs before the constructor body, so the stored index is already here when
     * init calls initDomain. replaceDomain resets it to 0 when it runs past the end of the list.
     */
    private int domainIndex = AppSettings.getPrefs().getDomainIndex();//线路索引

    private int startAdDuration = 5; // 启动广告默认展示5秒

    private String updateDomain;//更新升级域名

    private Boolean showBootupScreen = false;//开机时是否显示开机启动界面

    /**
     * Synchronized so that concurrent first callers share one instance. The first call needs
     * TvApplication.getInstance() to return a context.
     */
    public static synchronized Config getInstance() {
        if (mInstance == null) {
            mInstance = new Config(TvApplication.getInstance());
        }
        return mInstance;
    }

    private Config(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Order matters here. weburl must be read before initDomain, because replaceDomain checks its
     * scheme. The test-server override comes after initDomain, so it wins over any domain choice.
     */
    private void init() {

        Resources resources = mContext.getResources();

        weburl = resources.getString(R.string.weburl);

        // Stays at the raw resource value; only weburl is changed by domain switching.
        realWebUrl = resources.getString(R.string.weburl);

        weburls = resources.getString(R.string.weburls);


        isDomain = resources.getBoolean(R.bool.isDomain);//线路 多个域名
        isUpdateDomain = resources.getBoolean(R.bool.isUpdateDomain);//动态升级
        clearCacheVersion = resources.getInteger(R.integer.clearCacheVersion);//清除缓存

        adurl = resources.getString(R.string.adurl);

        initDomain();//初始化 多个域名
        initUpdateDomain();//初始化更新升级域名

        isStbApk = resources.getBoolean(R.bool.isStbApk);

        isLive = resources.getBoolean(R.bool.isLive);

        password = resources.getString(R.string.password);

        showMenu = resources.getBoolean(R.bool.showMenu);

        showPackages = resources.getBoolean(R.bool.showPackages);

        timeFormat = resources.getString(R.string.timeFormat);

        listType = resources.getString(R.string.listType);

        activeAccount = resources.getBoolean(R.bool.activeAccount);

        autoActiveAccount = resources.getBoolean(R.bool.autoActiveAccount);

        isShavaActiveWindow = resources.getBoolean(R.bool.isShavaActiveWindow);

        hotkey = resources.getBoolean(R.bool.hotkey);

        showBootupScreen = resources.getBoolean(R.bool.showBootupScreen);

        showError = resources.getBoolean(R.bool.showError);

        serverLock = resources.getBoolean(R.bool.serverLock);

        isLock = resources.getBoolean(R.bool.isLock);

        showKeyboard = resources.getBoolean(R.bool.showKeyboard);

        timeShiftDays = resources.getInteger(R.integer.timeShiftDays);

        gotoTest = resources.getBoolean(R.bool.gotoTest);

        isShowActivation = resources.getBoolean(R.bool.isShowActivation);

        isShowEpgList = resources.getBoolean(R.bool.isShowEpgList);

        isShowEpgListChannelIc = resources.getBoolean(R.bool.isShowEpgListChannelIc);

        isShowLiveSnInfo = resources.getBoolean(R.bool.isShowLiveSnInfo);

        isShowLiveLoading = resources.getBoolean(R.bool.isShowLiveLoading);

        isRiyadh2 = resources.getBoolean(R.bool.isRiyadh2);

        isSleep = resources.getBoolean(R.bool.isSleep);
        isBroken = resources.getBoolean(R.bool.isBroken);

        isPassErrorNetMac = resources.getBoolean(R.bool.isPassErrorNetMac);

        //动态升级域名
        updateDomain = resources.getString(R.string.update_host);

        // Read from a system property. On devices without that property the value may be empty,
        // and TvApplication then uses the token login instead of the chip-id login.
        chipId = SystemProperties.getStringProperty("ro.mos.uuid");//获取 chipid(mos)

        playType = resources.getInteger(R.integer.playType);
        prePlayPercent = resources.getInteger(R.integer.prePlayPercent);
        startAdDuration = resources.getInteger(R.integer.startAdDuration);
        timezone = resources.getString(R.string.timezone);
        isReelplay = resources.getBoolean(R.bool.isReelplay);

        String param = SystemProperties.getStringProperty("com.pellenex.tv.test");
        // Test mode turns on only when the property is non-empty and equals
        // RestfulTaskFactory.KEY_12K.
        if (!StringUtils.isEmpty(param) && param.equals(RestfulTaskFactory.KEY_12K)) {
            // 测试接口地址
            weburl = "http://203.0.113.10";
            // Emptying weburls makes getWeburls later derive it from the test weburl instead of
            // keeping a domain-based https URL.
            weburls = "";

            isStbApk = false;
        }

        //埋点log上报地址
        reportUrl = resources.getString(R.string.reportUrl);

        // Compares with the exact product-name property; any other device leaves isSupportLed
        // false.
        if ("sac85_bx_c_ali_kk".equals(SystemProperties.getStringProperty("ro.product.name"))){
            isSupportLed=true;
        }

    }

    /**
     * 用节点时 根据域名索引设置域名
     */
    private void initDomain() {
        // Does nothing unless multi-domain mode is on, so domainItems stays null otherwise, and
        // replaceDomain and domainMethod then change no URL.
        if (isDomain) {
            domainItems = mContext.getResources().getStringArray(R.array.more_domain);
            replaceDomain(AppSettings.getPrefs().getDomainIndex());
        }
    }

    private void initUpdateDomain(){
        if (isUpdateDomain){
            updateDomainItems = mContext.getResources().getStringArray(R.array.more_update_domain);
        }
    }





    private boolean replaceDomain(int index) {
        if (domainItems == null || domainItems.length == 0) {
            return false;
        }

        // An index past the end wraps back to the first domain. With 3 domains, index 3 becomes 0,
        // so repeated switching cycles through the list.
        if (index >= domainItems.length) {
            domainIndex = 0;
            index = 0;
        }

        String newDomain = domainItems[index];

        weburls = HTTPS + newDomain;

        if (weburl.contains(HTTPS)) {
            weburl = weburls;
        } else {
            weburl = HTTP + newDomain;
        }

        //save domain index
        AppSettings.getPrefs().setDomainIndex(index);

        return true;
    }

    /**
     * 用节点时 域名变动
     */
    public void domainMethod(int code) {
        //多个域名
        if ((isDomain() && (597 == code || 599 == code)) || 404 == code) {
            // Code 404 triggers a switch even when multi-domain mode is off; 597 and 599 trigger
            // one only in that mode. With no domain list, the index still goes up by one, but
            // replaceDomain returns false and the URLs stay as they are.
            domainIndex = ++domainIndex;
            replaceDomain(domainIndex);
        }
    }

    public String getUpdateUrl() {
        return UPDATE_URL;
    }

    public boolean isReelplay() {
        return isReelplay;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getUpdateDomain(){
        return updateDomain;
    }

    public String[] getUpdateDomainItems(){
        return updateDomainItems;
    }

    public int getClearCacheVersion() {
        return clearCacheVersion;
    }

    public Boolean isShowMenu() {
        return showMenu;
    }

    /**
     * Unboxes the Boolean; init always assigns it, so it is non-null once the singleton exists.
     */
    public boolean isShowPackages() {
        return showPackages;
    }

    public String getAdurl() {
        return adurl;
    }

    public boolean isStbApk() {
        return isStbApk;
    }

    public String getPassword() {
        return password;
    }

    public Boolean isSupportLock() {
        return isLock;
    }

    public boolean showKeyboard() {
        return showKeyboard;
    }

    /**
     * Accepts null, so callers of getServerLock must allow a null result.
     */
    public void setServerLock(Boolean serverLock) {
        this.serverLock = serverLock;
    }

    public Boolean getServerLock() {
        return serverLock;
    }

    public Boolean getShowBootupScreen(){return showBootupScreen;}

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimeShiftDays() {
        return timeShiftDays;
    }

    public String getListType() {
        return listType;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public Boolean getActiveAccount() {
        return activeAccount;
    }

    public Boolean getAutoActiveAccount() {
        return autoActiveAccount;
    }

    public boolean isPassErrorNetMac() {
        return isPassErrorNetMac;
    }

    public boolean isLive() {
        return isLive;
    }

    public int getPlayType() {
        return playType;
    }

    public String getChipId() {
        return chipId;
    }

    public String getRealWebUrl() {
        return realWebUrl;
    }

    public Boolean getHotkey() {
        return hotkey;
    }

    public int getPrePlayPercent() {
        return prePlayPercent;
    }

    public int getStartAdDuration() {
        return startAdDuration;
    }

    public boolean getGotoTest() {
        return gotoTest;
    }

    public boolean isShowActivation() {
        return isShowActivation;
    }

    public boolean isShowEpgList() {
        return isShowEpgList;
    }

    public boolean isShowEpgListChannelIc() {
        return isShowEpgListChannelIc;
    }

    public boolean isShowLiveSnInfo() {
        return isShowLiveSnInfo;
    }

    public boolean isShowLiveLoading() {
        return isShowLiveLoading;
    }

    public boolean isShavaActiveWindow() {
        return isShavaActiveWindow;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isDomain() {
        return isDomain;
    }

    public boolean isUpdateDomain() {
        return isUpdateDomain;
    }

    public boolean isRiyadh2() {
        return isRiyadh2;
    }

    public boolean isSleep() {
        return isSleep;
    }

    public boolean getShowError() {
        return showError;
    }

    public String getWeburls() {
        if (StringUtils.isBlank(weburls)) {
            weburls = weburl.replace("http", "https");
        }
        return weburls;
    }

    /**
     * A plain substring test on the current weburl, so it follows domain switches and the test
     * override.
     */
    public boolean isCyviria() {
        return weburl.contains("stb.cyviria.com");
    }

    public boolean isSupportLed() {
        return isSupportLed;
    }

}
