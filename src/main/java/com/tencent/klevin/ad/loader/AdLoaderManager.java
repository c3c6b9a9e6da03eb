/*
 * Lazily created singleton, through the holder-class idiom, that starts a loader by calling its
 * load method directly on the caller's thread.
 */
package com.tencent.klevin.ad.loader;

public class AdLoaderManager {
    private AdLoaderManager() {
    }

    public static AdLoaderManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void startLoad(BaseAdLoader adLoader) {
        adLoader.load();
    }

    private static class InstanceHolder {
        private static final AdLoaderManager INSTANCE = new AdLoaderManager();
    }
}
