/*
 * Wraps one server ad (an Sspservice.Ad protobuf) with the request id and position it answers.
 * parse derives the optional video and card parts from it. The web template url and text are set
 * later, possibly from a network thread, so those fields are volatile. cacheAd and
 * cacheICardMaterial download images one at a time into files under the SDK storage before calling
 * back. As a Parcelable it carries only the request id, the position and the ad's protobuf bytes;
 * on the other side parse rebuilds video and card, while template and stats start empty.
 */
package com.tencent.klevin.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpCallback;
import com.tencent.klevin.core.net.HttpClient;
import com.tencent.klevin.core.net.HttpRequest;
import com.tencent.klevin.core.net.HttpResponse;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.FileHelper;
import com.tencent.klevin.utils.HashUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a response, as the SDK uses it: the server's ad, the request and position it answers,
 * its web template and its load times.
 */
public class AdInfo implements Parcelable {
    private final String requestId;
    private final long posId;
    private final Sspservice.Ad ad;
    /**
     * Made once per AdInfo and never replaced. Callers set times on it through getAdStat. It is
     * not written to the parcel.
     */
    private final AdStat adStat = new AdStat();
    private AdVideoInfo videoInfo;
    private ICardInfo iCardInfo;
    /**
     * These are volatile because a template fetch callback may set them on a network thread while
     * other threads read them.
     */
    private volatile String webTemplateUrl;
    private volatile String webTemplate;

    public AdInfo(String requestId, long posId, Sspservice.Ad ad) {
        this.requestId = requestId;
        this.posId = posId;
        this.ad = ad;
    }

    /** Takes the ad's parts; false for an ad without its id or template. */
    public boolean parse() {
        // The null check comes first, so a null ad never reaches the field reads. A template of 0
        // or below is rejected. For example, adId "a1" with template 201 passes, and the same id
        // with template 0 fails.
        if (ad == null || TextUtils.isEmpty(ad.adId) || ad.template <= 0) {
            return false;
        }
        // The video and card parts exist only when their url is non-empty. Otherwise getVideoInfo
        // and getICardInfo return null, so callers must check.
        if (!TextUtils.isEmpty(ad.videoUrl)) {
            videoInfo = new AdVideoInfo(ad.videoUrl, ad.videoWidth, ad.videoHeight, ad.videoCoverUrl);
        }
        if (!TextUtils.isEmpty(ad.icardIconUrl)) {
            iCardInfo = new ICardInfo(ad.icardTitle, ad.icardIconUrl);
        }
        return true;
    }

    public AdStat getAdStat() {
        return adStat;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getPosId() {
        return posId;
    }

    /** The ad's position, as reports carry it (one ad). */
    public Sspservice.Position getPosition() {
        // A new Position is built on each call, with adCount fixed at 1 even when the ad came from
        // a request for several ads.
        Sspservice.Position position = new Sspservice.Position();
        position.posId = posId;
        position.adCount = 1;
        return position;
    }

    public long getTemplate() {
        return ad.template;
    }

    public String getWebTemplateUrl() {
        return webTemplateUrl;
    }

    public void setWebTemplateUrl(String webTemplateUrl) {
        this.webTemplateUrl = webTemplateUrl;
    }

    public String getWebTemplate() {
        return webTemplate;
    }

    public void setWebTemplate(String webTemplate) {
        this.webTemplate = webTemplate;
    }

    /** The end card's template url the ad config gives this ad's template, or "". */
    public String getEndcardTemplateUrl() {
        return AdConfigStore.getInstance().getEndCardUrl(ad.template);
    }

    public String getCreativeUrl() {
        return ad.creativeUrl;
    }

    public String getAppIconUrl() {
        return ad.appIconUrl;
    }

    public String getAppName() {
        return ad.appName;
    }

    public String getDeveloper() {
        return ad.developer;
    }

    public String getAppVersion() {
        return ad.appVersion;
    }

    public String getAppUpdateTime() {
        return ad.appUpdateTime;
    }

    public String getDownloadUrl() {
        return ad.downloadUrl;
    }

    public String getAppPackageName() {
        return ad.appPackageName;
    }

    /** The page listing the app's permissions. */
    public String getPermissionUrl() {
        return ad.permissionUrl;
    }

    public String getPrivacyUrl() {
        return ad.privacyUrl;
    }

    public AdVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public ICardInfo getICardInfo() {
        return iCardInfo;
    }

    /** Downloads the ad's images (creative, app icon) into the SDK's storage, then calls back. */
    public void cacheAd(SimpleCacheMaterialCallback callback) {
        List<String> urls = new ArrayList<>();
        // Only the creative and the app icon are cached, and null or empty urls are skipped. An ad
        // with neither url calls onCached at once on the calling thread.
        for (String url : new String[] {ad.creativeUrl, ad.appIconUrl}) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }
        cache(urls, 0, callback);
    }

    /** Downloads the card's icon into the SDK's storage, then calls back. */
    public void cacheICardMaterial(SimpleCacheMaterialCallback callback) {
        List<String> urls = new ArrayList<>();
        // Needs parse to have built iCardInfo. An ad without a card icon url has a null iCardInfo,
        // and this line then throws NullPointerException.
        urls.add(iCardInfo.getIconUrl());
        cache(urls, 0, callback);
    }

    /** The cached copy of a material url. */
    private static File materialFile(String url) {
        return new File(new File(KlevinSdk.getInstance().getStorageDir(), "material"), HashUtil.hash(url));
    }

    /** Caches urls[index..] one after another; a material cached before is not fetched again. */
    private void cache(final List<String> urls, final int index, final SimpleCacheMaterialCallback callback) {
        // Index runs from 0 up to urls.size(), and reaching the end reports success. With two
        // urls, step 0 fetches the creative, its response starts step 1 to fetch the icon, and
        // that response starts step 2, which calls onCached.
        if (index == urls.size()) {
            callback.onCached(this);
            return;
        }
        final File file = materialFile(urls.get(index));
        // An existing file counts as cached, so a repeat call skips the network. With every file
        // present, the whole chain finishes at once on the calling thread.
        if (file.isFile()) {
            cache(urls, index + 1, callback);
            return;
        }
        HttpRequest request = new HttpRequest.Builder().url(urls.get(index)).get().build();
        HttpClient.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                // The first failure ends the chain: later urls are not tried, and onFailed is the
                // only callback.
                callback.onFailed();
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) {
                // The body goes to a ".part" file first and is renamed into place only after the
                // write succeeds, so the isFile check above only ever sees files whose write
                // finished.
                File part = new File(file.getPath() + ".part");
                // The order matters: the body is read only on a 200, and the rename runs only
                // after a successful write. Any step that fails calls onFailed.
                if (response.code() == HttpURLConnection.HTTP_OK && FileHelper.writeBytes(response.body().bytes(), part, false) && part.renameTo(file)) {
                    cache(urls, index + 1, callback);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only requestId, posId and the serialized ad, in the order createFromParcel reads
        // them back.
        dest.writeString(requestId);
        dest.writeLong(posId);
        dest.writeByteArray(MessageNano.toByteArray(ad));
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            String requestId = source.readString();
            long posId = source.readLong();
            try {
                // Decodes the ad bytes and calls parse to rebuild the video and card info. Corrupt
                // bytes become an IllegalStateException, since a Creator method cannot throw a
                // checked exception.
                AdInfo adInfo = new AdInfo(requestId, posId, MessageNano.mergeFrom(new Sspservice.Ad(), source.createByteArray()));
                adInfo.parse();
                return adInfo;
            } catch (InvalidProtocolBufferNanoException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    /** When the ad's request started and when its load would have timed out. */
    public static class AdStat {
        private long requestStartTime;
        private long requestTimeoutTime;

        public void setRequestStartTime(long requestStartTime) {
            this.requestStartTime = requestStartTime;
        }

        public void setRequestTimeoutTime(long requestTimeoutTime) {
            this.requestTimeoutTime = requestTimeoutTime;
        }
    }

    /** The ad's card: its title and icon. */
    public static class ICardInfo {
        private final String title;
        private final String iconUrl;

        ICardInfo(String title, String iconUrl) {
            this.title = title;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    /** Result of caching an ad's material. */
    public abstract static class SimpleCacheMaterialCallback {
        /**
         * May run on the calling thread when every material is already on disk; otherwise it runs
         * on the download's callback thread.
         */
        public abstract void onCached(AdInfo adInfo);

        public abstract void onFailed();
    }
}
