/*
 * Base for ad loaders: it checks SDK and network state, builds one protobuf request for a single
 * position, posts it to the ad server, and turns the response into AdInfo objects that each
 * subclass finishes in onAdsLoaded. Control runs from load to the asynchronous response callback,
 * then to handleResponse and handleAds. An optional delayed main-thread message guards the wait.
 * Every error goes through postError as a task on the main looper, and several failure paths also
 * send an ssp_fail report keyed by the request id. The report methods read sspRequest, so load
 * must have built it before any of them run.
 */
package com.tencent.klevin.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.ad.common.AdTypeNames;
import com.tencent.klevin.ad.template.WebTemplateManager;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.webview.WebViewManager;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpClient;
import com.tencent.klevin.core.net.HttpRequest;
import com.tencent.klevin.core.net.RequestFlags;
import com.tencent.klevin.core.report.SspReporter;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.DeviceInfo;
import com.tencent.klevin.utils.HashUtil;
import com.tencent.klevin.utils.NetworkUtil;
import com.tencent.klevin.utils.RequestIdUtil;
import com.tencent.klevin.utils.SdkTicketUtil;
import com.tencent.klevin.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseAdLoader {
    private static final String LOG_TAG = "KLEVINSDK_adLoad";
    /** The ad server; runs point it at a local stand-in. */
    public static String sspHost = "https://api.ads.example/";

    /**
     * Bound to the main looper, so every posted error, notifier and timeout task runs on the main
     * thread.
     */
    protected Handler handler;
    protected AdRequest adRequest;
    protected AdLoadListener<?> listener;
    /**
     * Built once per load and null if building failed; every report reads its requestId and its
     * first position.
     */
    protected Sspservice.SspRequestComp sspRequest;
    /**
     * Int copy of waitTime, used in reports and in each ad's request-timeout time; setWaitTime
     * narrows it with a cast.
     */
    int timeoutMs;
    /**
     * Set just before the call is enqueued, then copied into each parsed ad's stats.
     */
    long loadStartTime;

    private final KlevinConfig config;
    private final Context context;

    /**
     * Zero by default, which means load schedules no timeout message.
     */
    private long waitTime = 0;

    public BaseAdLoader(AdRequest adRequest, AdLoadListener<?> listener) {
        this.adRequest = adRequest;
        this.listener = listener;
        context = KlevinSdk.getInstance().getContext();
        config = KlevinSdk.getInstance().getConfig();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Example: setWaitTime(3000) schedules the timeout task 3000 ms after enqueue and gives each
     * ad a timeout time of loadStartTime + 3000. A value beyond the int range keeps its full
     * length for scheduling but wraps in timeoutMs.
     */
    public void setWaitTime(long timeout) {
        this.waitTime = timeout;
        this.timeoutMs = (int) timeout;
    }

    /**
     * Only logs; it posts no error and cancels nothing itself.
     */
    void onLoadTimeout() {
        Logger.info(LOG_TAG, "ad load timeout: " + adRequest.getAdType());
    }

    /**
     * Called only from handleAds, with a non-empty list of ads that parsed and after the
     * ssp_success report, on the thread that called handleResponse.
     */
    abstract void onAdsLoaded(List<AdInfo> list);

    /**
     * Each precondition failure posts exactly one error and returns before any request is sent.
     */
    public void load() {
        Logger.verbose(LOG_TAG, "call load ad");
        if (!KlevinSdk.getInstance().isInitialized()) {
            postErrorCode(AdErrorCode.SDK_INIT_UNINITIALIZED.code, AdErrorCode.SDK_INIT_UNINITIALIZED.message);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            postErrorCode(AdErrorCode.SDK_NETWORK_NOTREACHABLE.code, AdErrorCode.SDK_NETWORK_NOTREACHABLE.message);
            return;
        }

        // Returns null if any step throws, e.g. a non-numeric app id in Long.parseLong. A null
        // request then fails at its first dereference inside the try below and ends as the
        // internal error.
        sspRequest = buildSspRequest(context, adRequest);

        // Only device-based requests are checked. When the OAID was shorter than six characters
        // and no valid IMEI gave a hash, neither dc15 nor dc16 is set, and the load stops with the
        // OAID error. Ticket-based requests have a null device and skip this check.
        if (sspRequest != null && sspRequest.device != null && TextUtils.isEmpty(sspRequest.device.dc15) && TextUtils.isEmpty(sspRequest.device.dc16)) {
            handler.removeCallbacksAndMessages(adRequest);
            postErrorCode(AdErrorCode.OAID_INIT_UNINITIALIZED.code, AdErrorCode.OAID_INIT_UNINITIALIZED.message);
            return;
        }
        try {
            Logger.verbose(LOG_TAG, "load ad " + adRequest.getAdType() + " sspRequest->\n" + sspRequest.toString());

            Logger.info(LOG_TAG, "开始请求广告：appid=" + config.getAppId() + ", requestId=" + sspRequest.requestId);
            // The start report carries a timeout of 0, while later reports carry timeoutMs.
            SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_request",
                    0, "", "", 0, "", "start", sspRequest.position[0], 0);

            // The test flag overrides sspHost; either base must end with a slash because the path
            // is appended directly.
            String baseUrl = (config.isTestEnv() ? "https://test.api.ads.example/" : sspHost) + "v2/ssp/get_ads_comp";
            HttpRequest request = new HttpRequest.Builder()
                    .url(baseUrl)
                    .post("application/x-protobuf", com.google.protobuf.nano.MessageNano.toByteArray(sspRequest))
                    .build();

            RequestFlags.set(request, 5);
            HttpCall call = HttpClient.newCall(request);
            // Taken before enqueue so the recorded start precedes any response.
            loadStartTime = System.currentTimeMillis();
            call.enqueue(new SspResponseCallback(this));
            // With waitTime 0 the call runs with no timeout from this class.
            if (waitTime > 0 && handler != null) {
                Logger.verbose(LOG_TAG, "load ad waitTime: " + waitTime);
                // Message.obtain with a Runnable makes the handler run the task on delivery;
                // tagging obj with adRequest lets removeCallbacksAndMessages(adRequest) cancel it.
                Message message = Message.obtain(handler, new LoadTimeoutTask(this, call));
                message.obj = adRequest;
                handler.sendMessageDelayed(message, waitTime);
            }

        } catch (Exception e) {
            // Clears any message tagged with this adRequest, so a timeout cannot fire after the
            // error is posted.
            handler.removeCallbacksAndMessages(adRequest);
            postError(AdErrorCode.SDK_INTERNAL_ERROR.code, AdErrorCode.SDK_INTERNAL_ERROR.message, e);
        }
    }

    /**
     * Always defers to the main looper, even when already on it, so the error task never runs
     * inline inside load; e may be null.
     */
    void postError(int code, String message, Exception e) {
        handler.post(new PostErrorTask(this, message, e, code));
    }

    void postErrorCode(int code, String message) {
        postError(code, message, null);
    }

    /**
     * Posts the error before reporting; like the other report methods, it needs sspRequest from a
     * successful build.
     */
    void reportNullResponse() {
        postErrorCode(AdErrorCode.AD_REQUEST_NULL_RESPONSE.code, AdErrorCode.AD_REQUEST_NULL_RESPONSE.message);
        SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                AdErrorCode.AD_REQUEST_NULL_RESPONSE.code, AdErrorCode.AD_REQUEST_NULL_RESPONSE.message, "",
                0, "", "error", sspRequest.position[0], timeoutMs);
    }

    protected void initWebViewManager() {
        WebViewManager.getInstance().init(context);
    }

    /**
     * Reports e.toString() rather than the fixed message, so the report keeps the exception class
     * and text.
     */
    void reportRequestFailed(Exception e) {
        postError(AdErrorCode.AD_REQUEST_FAILED.code, AdErrorCode.AD_REQUEST_FAILED.message, e);
        SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                AdErrorCode.AD_REQUEST_FAILED.code, e.toString(), "",
                0, "", "error", sspRequest.position[0], timeoutMs);
    }

    void reportParseException(Exception e) {
        postError(AdErrorCode.AD_REQUEST_RESPONSE_PARSE_EXCEPTION.code, AdErrorCode.AD_REQUEST_RESPONSE_PARSE_EXCEPTION.message, e);
        SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                AdErrorCode.AD_REQUEST_RESPONSE_PARSE_EXCEPTION.code, e.toString(), "",
                0, "", "error", sspRequest.position[0], timeoutMs);
    }

    /**
     * Unlike the other report methods, this one posts nothing to the listener; it only logs and
     * sends ssp_fail with the interrupted code.
     */
    void reportTimeoutInterrupted(Exception e) {
        Logger.info(LOG_TAG, "timeout interrupted " + e.getMessage());
        SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                AdErrorCode.AD_REQUEST_INTERRUPTED.code, e.toString(), "",
                0, "", "error", sspRequest.position[0], timeoutMs);
    }

    /**
     * There are three outcomes. A null response posts and reports the invalid-response error. A
     * non-zero code posts a mapped error and reports the server's own code and errMsg. Code 0 goes
     * to handleAds.
     */
    void handleResponse(Sspservice.SspResponseComp adResponse) {
        if (adResponse == null) {
            postErrorCode(AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message);
            SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                    AdErrorCode.AD_REQUEST_INVALID_RESPONSE.code, AdErrorCode.AD_REQUEST_INVALID_RESPONSE.message, "",
                    0, "", "error", sspRequest.position[0], timeoutMs);
        } else if (adResponse.code != 0) {
            Logger.info(LOG_TAG, "loadAD failed adResponse.code: " + adResponse.code);
            // When fromCode returns null, the raw server code is still posted, with a generic
            // message.
            AdErrorCode errorCode = AdErrorCode.fromCode(adResponse.code);
            if (errorCode != null) {
                postErrorCode(errorCode.code, errorCode.message);
            } else {
                postErrorCode(adResponse.code, "其他错误");
            }
            SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_fail",
                    adResponse.code, adResponse.errMsg, "",
                    0, "", "error", sspRequest.position[0], timeoutMs);
        } else {
            handleAds(adResponse);
        }
    }

    /**
     * An empty or missing posAd array posts the no-ad error, with no success report and no
     * onAdsLoaded.
     */
    private void handleAds(Sspservice.SspResponseComp adResponse) {
        // handleResponse never passes null here; the check only matters for other callers.
        if (adResponse == null) {
            return;
        }
        if (adResponse.posAd == null || adResponse.posAd.length == 0) {
            postErrorCode(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, AdErrorCode.AD_REQUEST_NOADRESPONSE.message);
            return;
        }
        List<AdInfo> adInfoList = new ArrayList<>();
        // Errors do not stop the loop, so one load can post several errors and still succeed. E.g.
        // two entries, the first with code 3 and the second holding one ad that parses, post one
        // no-ad error and then deliver one AdInfo.
        for (Sspservice.PosAd posAd : adResponse.posAd) {
            if (posAd == null || posAd.code != 0) {
                postErrorCode(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, AdErrorCode.AD_REQUEST_NOADRESPONSE.message);
                continue;
            }
            for (Sspservice.Ad ad : posAd.ad) {
                if (ad != null) {
                    AdInfo adInfo = new AdInfo(adResponse.requestId, posAd.posId, ad);
                    // Only ads whose parse returns true are kept and stamped with the request
                    // start and timeout times; each failed parse posts its own error.
                    if (adInfo.parse()) {
                        adInfoList.add(adInfo);
                        adInfo.getAdStat().setRequestStartTime(loadStartTime);
                        adInfo.getAdStat().setRequestTimeoutTime(loadStartTime + timeoutMs);
                    } else {
                        postErrorCode(AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.code, AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.message);
                    }
                }
            }
        }
        // If nothing parsed, only the errors above are posted: no ssp_success report is sent and
        // onAdsLoaded is not called.
        if (adInfoList.size() > 0) {
            SspReporter.report(AdTypeNames.getName(adRequest.getAdType()), sspRequest.requestId, "ssp_success",
                    0, "", "", 0, "", "success", sspRequest.position[0], timeoutMs);
            onAdsLoaded(adInfoList);
        }
    }

    /**
     * Builds the request for exactly one position, so position[0] used by every report exists. Any
     * exception is logged and turned into a null return.
     */
    private Sspservice.SspRequestComp buildSspRequest(Context context, AdRequest adRequest) {
        try {
            Sspservice.SspRequestComp sspRequestComp = new Sspservice.SspRequestComp();
            String requestID = RequestIdUtil.newRequestId(context);
            Sspservice.App app = new Sspservice.App();
            app.appId = Long.parseLong(config.getAppId());
            app.appVer = config.getAppVersion();
            app.appPkg = config.getAppBundle();
            app.sdkVer = DeviceInfo.getSdkVersion();
            // 1 when personalization is enabled, 2 when it is disabled.
            app.personalRecommendSwitch = config.isPersonalizeEnabled() ? 1 : 2;
            // Microseconds as a decimal string, e.g. 1234 ms gives 1234000; the same value goes to
            // the ticket and to the request.
            String timestamp = String.valueOf(System.currentTimeMillis() * 1000);
            // Without a ticket key the device fields are sent; otherwise only a ticket
            if (TextUtils.isEmpty(DeviceInfo.ticketKey)) {
                Sspservice.DeviceComp deviceComp = new Sspservice.DeviceComp();
                deviceComp.dc1 = DeviceInfo.getDc1(context, true);
                deviceComp.dc2 = DeviceInfo.getDc2();
                deviceComp.dc3 = DeviceInfo.getDc3(context);
                deviceComp.dc4 = DeviceInfo.getDc4(context);
                deviceComp.dc5 = DeviceInfo.getDc5(context);
                deviceComp.dc6 = DeviceInfo.getDc6();
                deviceComp.dc7 = DeviceInfo.getDc7(context);
                deviceComp.dc8 = DeviceInfo.getDc8(context);
                deviceComp.dc9 = DeviceInfo.getDc9(context);
                deviceComp.dc10 = DeviceInfo.getDc10(context);
                deviceComp.dc11 = NetworkUtil.getDc11(context);
                deviceComp.dc12 = NetworkUtil.getDc12(context);
                deviceComp.dc13 = DeviceInfo.getDc13(context);
                String oaid = KlevinSdk.getInstance().getOaid();
                // An OAID of six or more characters wins. Only otherwise is a valid IMEI hashed
                // into dc15, so at most one of the two is set.
                if (oaid.length() >= 6) {
                    deviceComp.dc16 = oaid;
                } else {
                    String imei = DeviceInfo.getImei(context);
                    if (StringUtil.isValid(imei)) {
                        String md5Imei = HashUtil.hash(imei);
                        deviceComp.dc15 = md5Imei;
                    }
                }
                sspRequestComp.device = deviceComp;
            } else {
                // The device stays null on this path, so load skips the dc15/dc16 check.
                sspRequestComp.sdkTicket = SdkTicketUtil.create(DeviceInfo.ticketKey, timestamp);
            }
            List<Sspservice.Position> positions = new ArrayList<>();
            Sspservice.Position position = new Sspservice.Position();
            position.posId = adRequest.getPosId();
            position.adCount = adRequest.getAdCount();
            positions.add(position);

            sspRequestComp.app = app;
            sspRequestComp.position = positions.toArray(new Sspservice.Position[positions.size()]);
            sspRequestComp.requestId = requestID;
            sspRequestComp.timestamp = timestamp;

            return sspRequestComp;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "buildSspRequest exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Stores the resolved URL on the ad even when it is empty, so an ad without a template URL
     * records that and no template is fetched.
     */
    protected void cacheWebTemplate(final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        long template = adInfo.getTemplate();
        String templateUrl = AdConfigStore.getInstance().getTemplateUrl(template);
        adInfo.setWebTemplateUrl(templateUrl);
        if (TextUtils.isEmpty(templateUrl)) {
            return;
        }
        WebTemplateManager.getInstance().loadTemplate(templateUrl, adInfo.getRequestId(), adInfo.getPosition(), new SingleTemplateCallback(this, templateUrl, adInfo));
    }

    /**
     * Groups ads by template URL so each distinct URL is fetched once and its callback fills every
     * ad in the group. E.g. ads A and B on URL u, plus C with no URL, give one load for u covering
     * A and B, while C just records its empty URL.
     */
    protected void cacheWebTemplates(final String requestId, final List<AdInfo> adInfoList, final Sspservice.Position position) {
        if (adInfoList == null || adInfoList.size() <= 0) {
            return;
        }
        Map<String, List<AdInfo>> adMap = new HashMap<>(adInfoList.size());
        for (AdInfo adInfo : adInfoList) {
            if (adInfo == null) {
                continue;
            }
            long template = adInfo.getTemplate();
            String templateUrl = AdConfigStore.getInstance().getTemplateUrl(template);
            adInfo.setWebTemplateUrl(templateUrl);
            if (TextUtils.isEmpty(templateUrl)) {
                continue;
            }
            if (!adMap.containsKey(templateUrl)) {
                List<AdInfo> adList = new ArrayList<>();
                adList.add(adInfo);
                adMap.put(templateUrl, adList);
            } else {
                List<AdInfo> adList = adMap.get(templateUrl);
                adList.add(adInfo);
            }
        }

        // Keys come in HashMap order, so loads for different URLs start in no fixed order; all of
        // them share the given requestId and position.
        for (String templateUrl : adMap.keySet()) {
            List<AdInfo> ads = adMap.get(templateUrl);
            WebTemplateCallback callback = new WebTemplateCallback(templateUrl, ads);
            Logger.debug(LOG_TAG, "cacheWebTemplatesAsync templateUrl: " + templateUrl);
            WebTemplateManager.getInstance().loadTemplate(templateUrl, requestId, position, callback);
        }
    }

    /**
     * Static, so it holds only the URL and its ads, not the loader.
     */
    private static class WebTemplateCallback implements WebTemplateManager.TemplateCallback {
        private String templateUrl;
        private List<AdInfo> ads;

        @Override
        public void onGetTemplateSuccess(String template) {
            Logger.debug(LOG_TAG, "onGetTemplateSuccess");
            setTemplateToAds(template);
        }

        /**
         * Falls back to getCachedTemplate for the same URL; when that returns null or an empty
         * string, the ads are left unchanged.
         */
        @Override
        public void onGetTemplateFailed() {
            Logger.debug(LOG_TAG, "onGetTemplateFailed");
            String template = WebTemplateManager.getInstance().getCachedTemplate(templateUrl);
            if (!TextUtils.isEmpty(template)) {
                setTemplateToAds(template);
            }
        }

        private void setTemplateToAds(String template) {
            if (ads != null) {
                for (AdInfo ad : ads) {
                    if (ad != null) {
                        ad.setWebTemplate(template);
                    }
                }
            }
        }

        private WebTemplateCallback(String templateUrl, List<AdInfo> ads) {
            this.templateUrl = templateUrl;
            this.ads = ads;
        }
    }
}
