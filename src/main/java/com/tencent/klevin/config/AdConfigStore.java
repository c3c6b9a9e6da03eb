/*
 * Holds the SDK's remotely controlled settings in one shared instance. parseConfig reads a JSON
 * source into three parts: a global switch block, per-placement on/off flags, and a list of
 * strategies keyed by template ids. The getters answer from whatever the last parse left. Template
 * getters go through findStrategy and fall back to fixed defaults when no strategy lists the id or
 * a stored value is out of range. A total status of 0 turns every ad type off.
 */
package com.tencent.klevin.config;

import android.text.TextUtils;

import com.tencent.klevin.ads.model.AdType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置项存储类.
 * <p>用来保存 sdk 使用到的所有配置项
 */
public class AdConfigStore {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed store to
     * threads that skip the synchronized block.
     */
    private volatile static AdConfigStore instance;

    // 云控拉取配置项的请求间隔
    private long requestInterval = 86400;

    // sdk 开关相关
    private SdkConfig sdkConfig = new SdkConfig();

    // 广告位上下线开关
    private AdSiteStatus siteStatus = new AdSiteStatus();

    // 广告策略，每个策略列表包装了试验 id、交互样式、模板列表、底部按钮样式
    private List<StrategyItem> strategies = new ArrayList<StrategyItem>();


    private AdConfigStore() {}

    /**
     * The unlocked check avoids locking once the store exists. The check inside the lock stops two
     * threads that both saw null from creating two stores.
     */
    public static AdConfigStore getInstance() {
        if (instance == null) {
            synchronized (AdConfigStore.class) {
                if (instance == null) {
                    instance = new AdConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * 找到模板列表含该模板 id 的策略
     */
    private StrategyItem findStrategy(long templateId) {
        // Scans in list order and returns the first strategy whose templateIds holds the id, so if
        // two strategies list id 7, the earlier one in the ad_strategy array wins. Returns null
        // when none matches, and every caller turns that into a default.
        for (StrategyItem item : strategies) {
            if (item.templateIds.contains(templateId)) return item;
        }
        return null;
    }

    /**
     * 解析广告配置项，判断 sdk 广告开关是否开启和广告位的开关状态
     *
     * @param source 广告配置源
     * @return 是否解析成功
     */
    public boolean parseConfig(String source) {
        // Returns true only when the whole source is read; any exception is printed and yields
        // false. Sections are replaced one after another, so a failure partway through returns
        // false with the earlier sections already applied.
        try {
            JSONObject root = new JSONObject(source);

            // Read even when absent, so a source without request_interval resets the interval to
            // 86400 rather than keeping the previous value.
            requestInterval = root.optLong("request_interval", 86400);
            // A section the source lacks reads as its defaults, not as the previous source's values.
            this.sdkConfig = new SdkConfig();
            this.siteStatus = new AdSiteStatus();

            // The local sdkConfig shadows the field: this.sdkConfig is the store and sdkConfig is
            // the JSON section. Each numeric key missing from the section gets the same default as
            // the SdkConfig initialiser.
            JSONObject sdkConfig = root.optJSONObject("klevinsdk");
            if (sdkConfig != null) {
                // optString without a fallback gives an empty string when config_ver is absent,
                // while a fresh SdkConfig holds null.
                this.sdkConfig.configVer = sdkConfig.optString("config_ver");
                this.sdkConfig.totalStatus = sdkConfig.optInt("ad_total_status", 1);
                this.sdkConfig.expireTime = sdkConfig.optLong("ad_expire_time", 3 * 60 * 60);
                this.sdkConfig.fileLogLevel = sdkConfig.optInt("file_log_level", 4);
                this.sdkConfig.x5Enable = sdkConfig.optInt("x5_enable", 1);
                this.sdkConfig.vibrateTime = sdkConfig.optInt("interactive_vibrate_time", 500);
                this.sdkConfig.vibrateInterval = sdkConfig.optInt("interactive_vibrate_interval_time", 500);
                this.sdkConfig.impEndCountdown = sdkConfig.optInt("ad_imp_end_countdown", 5000);
                this.sdkConfig.webpStatus = sdkConfig.optInt("webp_status", 1);
                this.sdkConfig.sspReportInterval = sdkConfig.optInt("ssp_report_interval", 30);
                this.sdkConfig.disablePrivacyReport = sdkConfig.optInt("disable_report_privacy", 0);
                this.sdkConfig.interstitialWebEnable = sdkConfig.optInt("interstitial_web_enable", 0);
                this.sdkConfig.jsBridgeUrl = sdkConfig.optString("jsbridge_url", "https://static.adsdk.example/bridge-h5/latest/dist/js-bridge-h5.umd.js");
                this.sdkConfig.webviewPool = sdkConfig.optInt("webview_pool", 0);
                this.sdkConfig.endCardWebEnable = sdkConfig.optInt("endCard_web_enable", 0);
            }

            JSONObject adSiteStatus = root.optJSONObject("ad_site_status");
            if (adSiteStatus != null) {
                // The keys ad_interstial and ad_download_diog are read exactly as spelled, so the
                // source must use these spellings for those flags to take effect.
                this.siteStatus.rewardAd = adSiteStatus.optInt("ad_reward", 1);
                this.siteStatus.interstitialAd = adSiteStatus.optInt("ad_interstial", 1);
                this.siteStatus.nativeAd = adSiteStatus.optInt("ad_native", 1);
                this.siteStatus.downloadDialog = adSiteStatus.optInt("ad_download_diog", 0);
                this.siteStatus.template = adSiteStatus.optInt("ad_template", 1);
                this.siteStatus.splashAd = adSiteStatus.optInt("ad_newSplash", 1);
            }

            JSONArray strategyArr = root.optJSONArray("ad_strategy");
            // Cleared before the array is checked, so a source without ad_strategy leaves no
            // strategies and every template lookup falls back to its default.
            strategies.clear();
            if (strategyArr != null && strategyArr.length() > 0) {
                for (int i = 0; i < strategyArr.length(); i++) {
                    JSONObject item = strategyArr.optJSONObject(i);
                    // Non-object entries are skipped here, unlike non-object template_list entries
                    // below, which throw.
                    if (item == null) continue;
                    StrategyItem newItem = new StrategyItem();
                    // Only the ids under teamplate decide which template ids this strategy answers
                    // for in findStrategy; template_list only supplies URLs.
                    JSONArray strategyArray = item.optJSONArray("teamplate");
                    if (strategyArray != null && strategyArray.length() > 0) {
                        for (int strategyIndex = 0; strategyIndex < strategyArray.length(); strategyIndex++) {
                            // getLong throws JSONException for an element it cannot read as a
                            // number, which ends the parse with false after earlier strategies
                            // were already added.
                            long templateId = strategyArray.getLong(strategyIndex);
                            newItem.templateIds.add(templateId);
                        }
                    }
                    newItem.skipShowTime = item.optInt("skip_show_time", 0);
                    newItem.clickInfoText = item.optString("click_info_text", "点击跳转至详情页 >");
                    newItem.clickType = item.optInt("click_type", 0);
                    newItem.clickArea = item.optInt("click_area", 0);
                    newItem.disableStreamVideo = item.optInt("disable_stream_video", 1);
                    newItem.adDownloadDialog = item.optInt("ad_download_diog", 0);
                    newItem.interactiveAutoPlay = item.optInt("interactive_auto_play", 0);
                    newItem.autoDownload = item.optInt("auto_download", 0);
                    newItem.splashSkipTime = item.optInt("splash_skip_time", 5);
                    JSONArray templateArr = item.optJSONArray("template_list");
                    if (templateArr != null && templateArr.length() > 0) {
                        for (int templateIndex = 0; templateIndex < templateArr.length(); templateIndex++) {
                            // getJSONObject throws when an element is not an object, ending the
                            // parse with false.
                            JSONObject templateItem = templateArr.getJSONObject(templateIndex);
                            // A missing template_id reads as 0, so such an entry is stored under
                            // key 0.
                            long templateId = templateItem.optLong("template_id");
                            // The null fallback tells an absent key from a present one, and only
                            // present URLs are put, so the URL getters return an empty string for
                            // the rest.
                            String templateUrl = templateItem.optString("template_url", null);
                            String endCardUrl = templateItem.optString("template_url_endCard", null);
                            if (templateUrl != null) {
                                newItem.templateUrls.put(templateId, templateUrl);
                            }
                            if (endCardUrl != null) {
                                newItem.endCardUrls.put(templateId, endCardUrl);
                            }
                        }
                    }
                    strategies.add(newItem);
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @description 获取模板 id 对应的底部按钮描述文字
     * @param templateId 模板 id
     */
    public String getClickInfoText(long templateId) {
        // Falls back to the built-in text both when no strategy lists the id and when the stored
        // text is empty, for example click_info_text set to "".
        StrategyItem item = findStrategy(templateId);
        if (item != null && !TextUtils.isEmpty(item.clickInfoText)) {
            return item.clickInfoText;
        }
        return "点击跳转至详情页 >";
    }

    /**
     * 获取模板 id 对应的底部按钮类型
     * @param templateId 模板 id
     */
    public int getClickType(long templateId) {
        StrategyItem item = findStrategy(templateId);
        if (item != null) return item.clickType;
        return 0;
    }

    /**
     * @description 获取 js bridge 地址
     * @return String
     */
    public String getJsBridgeUrl() {
        return sdkConfig.jsBridgeUrl;
    }

    /**
     * @description 获取模板 id 对应的广告跳过时间
     * @param templateId 模板 id
     */
    public int getSkipShowTime(long templateId) {
        // Negative values count as unset: a skip_show_time of -3 returns 0, the same as a missing
        // strategy.
        StrategyItem item = findStrategy(templateId);
        if (item != null && item.skipShowTime >= 0) {
            return item.skipShowTime;
        }
        return 0;
    }

    /**
     * @description 获取模板 id 对应的开屏广告跳过时间
     * @param templateId 模板 id
     */
    public int getSplashSkipTime(long templateId) {
        // Only positive values are used: a splash_skip_time of 0 or -1 returns the default 5, the
        // same as a missing strategy.
        StrategyItem item = findStrategy(templateId);
        if (item != null && item.splashSkipTime > 0) {
            return item.splashSkipTime;
        }
        return 5;
    }

    /**
     * @description 获取配置请求间隔
     * @return long
     */
    public long getRequestInterval() {
        return requestInterval;
    }

    /**
     * @description 是否应用间接弹窗
     * @param templateId 模板 id
     * @return boolean
     */
    public boolean isAutoDownload(long templateId) {
        // True only for exactly 1: an auto_download of 2 returns false, as does a missing
        // strategy.
        StrategyItem item = findStrategy(templateId);
        int value = item != null ? item.autoDownload : 0;
        return value == 1;
    }

    /**
     * @description 模板 id 对应的下载弹窗开关
     * @param templateId 模板 id
     * @return boolean
     */
    public boolean isAdDownloadDialog(long templateId) {
        // Any nonzero value counts as on, so an ad_download_diog of 2 returns true, while a
        // missing strategy returns false.
        StrategyItem item = findStrategy(templateId);
        int value = item != null ? item.adDownloadDialog : 0;
        return value != 0;
    }

    /**
     * @description 广告位下载弹窗开关
     * @return boolean
     */
    public boolean isDownloadDialogEnabled() {
        // Needs the global switch on and the placement flag exactly 1. Unlike the per-template
        // isAdDownloadDialog, a value of 2 here returns false.
        return isAdEnabled() && siteStatus.downloadDialog == 1;
    }

    /**
     * @description 获取广告开关
     * @return boolean
     */
    public boolean isAdEnabled() {
        // Only 0 disables. Every ad-type check below depends on this switch.
        return sdkConfig.totalStatus != 0;
    }

    /**
     * @description 是否应用信息流模板
     * @return boolean
     */
    public boolean isNativeTemplateEnabled() {
        // Short-circuits left to right, so the template flag decides only when both the global
        // switch and the native placement flag are nonzero.
        return isAdEnabled() && isAdTypeEnabled(AdType.NATIVE_AD) && siteStatus.template != 0;
    }

    /**
     * end card 打开 web 的开关
     */
    public boolean isEndCardWebEnabled() {
        // This and the next three switches treat any nonzero value as on.
        return sdkConfig.endCardWebEnable != 0;
    }

    /**
     * 插屏广告打开 web 的开关
     */
    public boolean isInterstitialWebEnabled() {
        return sdkConfig.interstitialWebEnable != 0;
    }

    /**
     * 获取 webview 池的开关
     */
    public boolean isWebviewPoolEnabled() {
        return sdkConfig.webviewPool != 0;
    }

    /**
     * sdk x5 集成开关
     */
    public boolean isX5Enabled() {
        return sdkConfig.x5Enable != 0;
    }

    /**
     * 获取模板 id 对应的 endCard 的地址
     *
     * @param templateId 模板 id
     */
    public String getEndCardUrl(long templateId) {
        // Returns a URL only when the id is listed in a strategy's teamplate and is also keyed in
        // that same strategy's template_list. For teamplate [101, 102] with one template_list
        // entry for 101 that has only an end card URL, id 101 gives that URL, while 102 and an
        // unlisted 103 give "".
        StrategyItem item = findStrategy(templateId);
        if (item != null
                && item.endCardUrls != null
                && item.endCardUrls.containsKey(templateId)) {
            return item.endCardUrls.get(templateId);
        }
        return "";
    }

    /**
     * 获取模板 id 对应的模板的地址
     *
     * @param templateId 模板 id
     */
    public String getTemplateUrl(long templateId) {
        // Same lookup as getEndCardUrl, but it reads the template_url entries.
        StrategyItem item = findStrategy(templateId);
        if (item != null
                && item.templateUrls != null
                && item.templateUrls.containsKey(templateId)) {
            return item.templateUrls.get(templateId);
        }
        return "";
    }

    /**
     * 是否关闭互动自动播放
     */
    public boolean isInteractiveAutoPlayOff(long templateId) {
        // Reports the flag inverted: an interactive_auto_play of 0, or a missing strategy, gives
        // true; any nonzero value gives false.
        StrategyItem item = findStrategy(templateId);
        int value = item != null ? item.interactiveAutoPlay : 0;
        return value == 0;
    }

    public int getImpEndCountdown() {
        return sdkConfig.impEndCountdown;
    }

    /**
     * 震动时间间隔
     * @return int
     */
    public int getVibrateInterval() {
        return sdkConfig.vibrateInterval;
    }

    /**
     * 震动时间
     * @return int
     */
    public int getVibrateTime() {
        return sdkConfig.vibrateTime;
    }

    /**
     * 是否可使用 webp 图片
     *
     * @return boolean
     */
    public boolean isWebpEnabled() {
        // Only exactly 1 enables webp, unlike the switches that accept any nonzero value, so a
        // webp_status of 2 means off.
        return sdkConfig.webpStatus == 1;
    }

    /**
     * 获取广告过期时间
     * @return long
     */
    public long getExpireTime() {
        return sdkConfig.expireTime;
    }

    /**
     * 获取日志保存等级
     *
     * @return int
     */
    public int getFileLogLevel() {
        return sdkConfig.fileLogLevel;
    }

    /**
     * ssp 上报时间间隔
     */
    public int getSspReportInterval() {
        return sdkConfig.sspReportInterval;
    }

    /**
     * 获取广告点击区域
     * @return 1-元素 0-全屏
     */
    public int getClickArea(long templateId) {
        // Values outside 0 to 1 fall back to 0: a click_area of 2 returns 0, as does a missing
        // strategy.
        StrategyItem item = findStrategy(templateId);
        if (item != null && item.clickArea >= 0 && item.clickArea <= 1) {
            return item.clickArea;
        }
        return 0;
    }

    /**
     * 广告类型开关
     *
     * @param adType 广告类型
     * @return boolean
     */
    public boolean isAdTypeEnabled(AdType adType) {
        if (!isAdEnabled()) return false;
        switch (adType) {
            case SPLASH_AD:
                return siteStatus.splashAd != 0;
            case REWARD_AD:
                return siteStatus.rewardAd != 0;
            case INTERSTITIAL_AD:
                return siteStatus.interstitialAd != 0;
            case NATIVE_AD:
                return siteStatus.nativeAd != 0;
            // Ad types without a flag in AdSiteStatus are enabled whenever the global switch is
            // on.
            default:
                return true;
        }
    }

    /**
     * 获取广告是否可播放流视频
     *
     * @return boolean
     */
    public boolean isStreamVideoEnabled(long templateId) {
        StrategyItem item = findStrategy(templateId);
        int value = item != null ? item.disableStreamVideo : 1;
        return value == 1;
    }

    /**
     * 获取隐私信息上报开关
     */
    public boolean isPrivacyReportDisabled() {
        // True only when disable_report_privacy is exactly 1.
        return sdkConfig.disablePrivacyReport == 1;
    }


    /**
     * Per-placement flags from ad_site_status. Each is read as nonzero means on, except
     * downloadDialog, which isDownloadDialogEnabled requires to be exactly 1.
     */
    private static class AdSiteStatus {

        // 广告位激励视频
        private int rewardAd = 1;

        // 广告位插屏
        private int interstitialAd = 1;

        // 广告位原生
        private int nativeAd = 1;

        // 广告位下载弹窗
        private int downloadDialog = 0;

        // 广告位模板
        private int template = 1;

        // 广告位开屏广告
        private int splashAd = 1;
    }

    /**
     * Values from the klevinsdk section. Before any parse the getters return these initialisers,
     * which match parseConfig's defaults for every field except configVer.
     */
    private static class SdkConfig {

        private String configVer;

        // 云控上的总开关
        private int totalStatus = 1;

        // expire time
        private long expireTime = 3 * 60 * 60;

        // log保存等级
        private int fileLogLevel = 4;
        // x5 开关
        private int x5Enable = 1;
        // 震动时间
        private int vibrateTime = 500;
        // 震动间隔
        private int vibrateInterval = 500;
        // 展现成功到视频播放结束回传事件间隔时间。
        private int impEndCountdown = 5000;

        // webp 开关
        private int webpStatus = 1;

        // ssp 上报时间间隔
        private int sspReportInterval = 30;
        // 隐私信息上报开关
        private int disablePrivacyReport = 0;
        // 插屏广告打开 web 的开关
        private int interstitialWebEnable = 0;
        // JsBridge 地址
        private String jsBridgeUrl = "https://static.adsdk.example/bridge-h5/latest/dist/js-bridge-h5.umd.js";
        // webview pool
        private int webviewPool = 0;
        // end card web
        private int endCardWebEnable = 0;
    }

    /**
     * One ad_strategy entry, whose settings apply to every id in templateIds. The URL maps are
     * keyed by template_list ids, which may include ids absent from templateIds and so unreachable
     * through the getters.
     */
    private static class StrategyItem {
        // teamplate
        private List<Long> templateIds = new ArrayList<Long>();
        // skip_show_time
        private int skipShowTime;
        // click_area
        // 0 - 全屏 1 - 元素
        private int clickArea;
        // click_info_text
        private String clickInfoText = "点击跳转至详情页 >";
        // click_type
        private int clickType;
        // disable_stream_video
        private int disableStreamVideo = 1;
        // ad_download_diog
        private int adDownloadDialog = 0;
        // interactive_auto_play
        private int interactiveAutoPlay = 0;
        // 是否使用间接弹窗
        private int autoDownload = 0;

        // 模板链接
        private Map<Long, String> templateUrls = new LinkedHashMap<Long, String>();

        // endCard 链接
        private Map<Long, String> endCardUrls = new LinkedHashMap<Long, String>();

        // 开屏广告跳过时间。
        private int splashSkipTime = 5;
    }
}
