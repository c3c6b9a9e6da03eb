/*
 * Fetches an image by url and sets it on an ImageView. load() makes a Request holding the url,
 * cache policies and bitmap config. into() checks the shared memory cache first; on a miss it
 * enqueues an HTTP GET, and the background callback decodes the body, may store the bitmap, and
 * posts it to the UI thread.
 */
package com.tencent.klevin.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpCallback;
import com.tencent.klevin.core.net.HttpClient;
import com.tencent.klevin.core.net.HttpRequest;
import com.tencent.klevin.core.net.HttpResponse;
import com.tencent.klevin.utils.UiThreadHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * Loads an image from its url into an ImageView, in the background; keeps recent images in memory
 * unless told not to.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Holds at most 16 entries: with LruCache's default sizeOf each bitmap counts as one, whatever
     * its byte size.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<>(16);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        /**
         * Empty by default, so the memory cache is both read and written.
         */
        private List<CacheStrategy> policies = Arrays.asList();
        private Bitmap.Config config = Bitmap.Config.ARGB_8888;

        Request(String url) {
            this.url = url;
        }

        /**
         * Replaces any earlier policies rather than adding to them; passing NO_CACHE and NO_STORE
         * together skips the cache both ways.
         */
        public Request cachePolicy(CacheStrategy... policies) {
            this.policies = Arrays.asList(policies);
            return this;
        }

        public Request config(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public void into(final ImageView view) {
            // A hit is set on the view right away on the calling thread, so into() belongs on the
            // UI thread.
            Bitmap cached = policies.contains(CacheStrategy.NO_CACHE) ? null : memory.get(url);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
            HttpClient.newCall(new HttpRequest.Builder().url(url).get().build()).enqueue(new HttpCallback() {
                @Override
                public void onFailure(HttpCall call, IOException e) {
                    // Failures are only logged; the view keeps whatever it already shows.
                    Logger.warn("KLEVINSDK_image", "load failed: " + url + ", " + e);
                }

                @Override
                public void onResponse(HttpCall call, HttpResponse response) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = config;
                    byte[] bytes = response.body().bytes();
                    // A code other than 200, or bytes BitmapFactory can't decode, gives null; a
                    // 404 body, for example, is never decoded.
                    final Bitmap bitmap = response.code() == HttpURLConnection.HTTP_OK ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options) : null;
                    if (bitmap == null) {
                        Logger.warn("KLEVINSDK_image", "no image at " + url + " (HTTP " + response.code() + ")");
                        return;
                    }
                    if (!policies.contains(CacheStrategy.NO_STORE)) {
                        memory.put(url, bitmap);
                    }
                    // The callback runs on an HTTP pool thread, so the view is touched only
                    // through the UI-thread post.
                    UiThreadHelper.post(() -> view.setImageBitmap(bitmap));
                }
            });
        }
    }
}
