package com.anythink.rewardvideo.loader;

import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;

/**
 * Process-wide settings of the rewarded-video auto load: the listener told of each automatic
 * load's result.
 */
public final class AutoLoadConfig {
    private static final AutoLoadConfig INSTANCE = new AutoLoadConfig();

    public volatile ATRewardVideoAutoLoadListener autoLoadListener;

    private AutoLoadConfig() {
    }

    public static AutoLoadConfig getInstance() {
        return INSTANCE;
    }
}
