/*
 * Holds the two lists of ATAdInfo returned by a cache query: one for the high-price pool and one
 * for the placement itself. Both lists are stored as passed, without copying.
 */
package com.anythink.publish.core.api;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

/**
 *  负责管理广告加载模块的一些查询方法对应的回调信息
 */
public class APAdCacheInfo {
    private List<ATAdInfo> mCachesForHighPrice;
    private List<ATAdInfo> mCachesForPlacement;

    private APAdCacheInfo(List<ATAdInfo> highPriceCaches, List<ATAdInfo> placementCaches) {
        mCachesForHighPrice = highPriceCaches;
        mCachesForPlacement = placementCaches;
    }

    /**
     * This factory is the only way to build an instance, because the constructor is private.
     */
    public static APAdCacheInfo create(List<ATAdInfo> highPriceCaches, List<ATAdInfo> placementCaches) {
        return new APAdCacheInfo(highPriceCaches, placementCaches);
    }

    /**
     * @return 高价广告缓存
     */
    public List<ATAdInfo> getCachesForHighPrice() {
        return mCachesForHighPrice;
    }

    /**
     * @return PlacementId的缓存
     */
    public List<ATAdInfo> getCachesForPlacement() {
        return mCachesForPlacement;
    }
}
