package com.tencent.klevin.component.image;

/**
 * NO_CACHE: don't take the image from the memory cache; NO_STORE: don't keep it there.
 */
public enum CacheStrategy {
    NO_CACHE,
    NO_STORE
}
