/*
 * Picks a source for an ad video: the cached file when one exists in the storage's video folder
 * under the url's hash, otherwise the url itself. In the second case it also starts a background
 * download into that file. The caching set allows one download per url at a time. The download
 * writes a .part file and renames it only when the whole body has been written, so the isFile
 * check finds only finished videos.
 */
package com.tencent.klevin.media.cache;

import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.HashUtil;
import com.tencent.klevin.utils.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad videos kept in the SDK's storage (folder "video", one file per url): a video cached before
 * plays from its file; any other plays from its url while it is cached for the next time.
 */
public class VideoCacheManager {
    private static final String TAG = "KLEVINSDK_videoCache";
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    /**
     * Urls with a download in progress; a concurrent set, since bindVideo and the background tasks
     * touch it from different threads.
     */
    private final Set<String> caching = ConcurrentHashMap.newKeySet();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public void bindVideo(KlevinAdTextureVideoView view, final String url) {
        final File file = new File(new File(KlevinSdk.getInstance().getStorageDir(), "video"), HashUtil.hash(url));
        // The file exists only after the rename, so a video whose download is still running plays
        // from its url.
        if (file.isFile()) {
            view.setDataSource(file.getPath());
            return;
        }
        view.setDataSource(url);
        // add is false while a download of this url is already running, so a second bind starts
        // none.
        if (caching.add(url)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        cache(url, file);
                    } finally {
                        // Removed even when caching fails, so a later bind can try again.
                        caching.remove(url);
                    }
                }
            });
        }
    }

    /** Downloads url into a part file, then renames it to file. */
    private static void cache(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only a 200 response is cached; any other code leaves no file behind.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.warn(TAG, "not cached, HTTP " + connection.getResponseCode() + ": " + url);
                    return;
                }
                // FileOutputStream replaces any earlier part file, so each attempt starts from
                // zero bytes.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            // The rename makes the finished video appear under its final name in one step.
            if (part.renameTo(file)) {
                Logger.info(TAG, "cached " + url + " (" + file.length() + " bytes)");
            }
        } catch (Exception e) {
            // Any failure, I/O or otherwise, removes the partial file so a later attempt starts
            // clean.
            part.delete();
            Logger.warn(TAG, "not cached: " + url + ", " + e);
        }
    }
}
