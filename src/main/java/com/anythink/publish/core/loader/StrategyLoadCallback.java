/*
 * Checks a loaded strategy against one load request and either reports a failure through
 * PublishAdManager.notifyLoadFail or starts the load. The checks run in a fixed order, and each
 * failure ends the method: the strategy has any ads at all, the placement is present, its config
 * is non-null, and the format matches. Only then does the manager supply a handler and load it
 * with this callback's load type.
 */
package com.anythink.publish.core.loader;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.publish.core.loader.util.FormatUtil;
import com.anythink.publish.core.strategy.PreloadConfig;
import com.anythink.publish.core.strategy.StrategyLoader;

import java.util.Map;

final class StrategyLoadCallback implements StrategyLoader.Callback {
    final PublishAdManager manager;
    final String placementId;
    final APAdLoadListener listener;
    final String format;
    final Context context;
    final int loadType;

    StrategyLoadCallback(PublishAdManager manager, String placementId, APAdLoadListener listener, String format, Context context) {
        this.manager = manager;
        this.placementId = placementId;
        this.listener = listener;
        this.format = format;
        this.context = context;
        // Fixed at 2 for every load this callback starts, since the constructor takes no type.
        this.loadType = 2;
    }

    @Override
    public final void onStrategyLoaded(PreloadConfig config) {
        // When both lists are empty the strategy holds no placement at all, so this is reported as
        // 4004 before the placement is looked up.
        if (config.getHighPriceAds().size() == 0 &&
                config.getPreloadPlacements().size() == 0) {
            manager.notifyLoadFail(
                    this.placementId,
                    ErrorCode.getErrorCode("4004",
                            "",
                            "The app strategy does not contain any ad placements, please check the configuration in NorthPeak"),
                    this.listener);
            return;
        }

        Map<String, AdRequestConfig> requestConfigMap = config.getPlacementConfigMap();
        // A missing key and a key mapped to null are told apart. Both give 9999, but with
        // different messages.
        if (!requestConfigMap.containsKey(this.placementId)) {
            manager.notifyLoadFail(
                    this.placementId,
                    ErrorCode.getErrorCode("9999",
                            "",
                            "Config error, invalid placementId: " + this.placementId),
                    this.listener);
            return;
        }

        AdRequestConfig requestConfig = requestConfigMap.get(this.placementId);
        if (requestConfig == null) {
            manager.notifyLoadFail(
                    this.placementId,
                    ErrorCode.getErrorCode("9999",
                            "",
                            "Config error, please check placementId: " + this.placementId),
                    this.listener);
            return;
        }

        // The config's int format is compared as text, so a code of 3 matches only the string "3".
        // A mismatch gives 3003, naming both formats.
        if (!TextUtils.equals(String.valueOf(requestConfig.format), this.format)) {
            AdError error = ErrorCode.getErrorCode("3003",
                    "",
                    "Format corresponding to API: " + FormatUtil.getFormatName(this.format) + ", Format corresponding to placement strategy: " + FormatUtil.getFormatName(String.valueOf(requestConfig.format)));
            manager.notifyLoadFail(this.placementId, error, this.listener);
        } else {
            AdHandler handler = manager.obtainPlacementHandler(this.placementId, requestConfig);
            manager.loadAdInternal(this.context, this.loadType, this.placementId, handler, this.listener);
        }

    }

    @Override
    public final void onStrategyFailed(String msg) {
        // A failed strategy fetch fails this load with 3001 and carries the loader's message.
        manager.notifyLoadFail(this.placementId,
                ErrorCode.getErrorCode("3001",
                        "",
                        "get strategy error: " + msg),
                this.listener);
    }
}
