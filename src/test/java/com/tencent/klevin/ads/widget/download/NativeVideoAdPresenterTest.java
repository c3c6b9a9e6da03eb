/*
 * Exercises NativeVideoAdPresenter as a feed uses it: the presenter is bound to a parsed video
 * AdInfo inside a FrameLayout of a plain activity, and playback goes through Robolectric's
 * ShadowMediaPlayer. Setup starts both servers, registers 64 KB of video bytes, and collects the
 * shadow of each player created, in order. showInFeed attaches listeners that append to events,
 * builds a 640x360 view and drains the main looper. The tests cover caching while playing, playing
 * a handed-in file or showing a load error, the play button when wifi is absent, and moving the
 * views to the detail activity and back.
 */
package com.tencent.klevin.ads.widget.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.ad.loader.BaseAdLoader;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.nativ.view.NativeAdDetailActivity;
import com.tencent.klevin.ads.nativ.view.NativeDetailViewHolder;
import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.FileHelper;
import com.tencent.klevin.utils.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.KlevinAdServer;
import standin.KlevinFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoAdPresenterTest {
    private KlevinAdServer klevin;
    private KlevinFileServer files;
    private String videoUrl;
    private AdInfo adInfo;
    private FrameLayout container;
    /**
     * Each MediaPlayer created during a test adds its shadow here in creation order, so
     * players.get(0) is the first player and players.get(1) the second.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Listener calls as strings, in the order they arrive. The tests check membership rather than
     * exact order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        klevin = KlevinAdServer.start();
        files = KlevinFileServer.start();
        ConfigLoader.configHost = klevin.url();
        // Both config loading and ad loading go to the test ad server.
        BaseAdLoader.sspHost = klevin.url();
        KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008").build());
        // Every data source reports a 3000 ms duration and no preparation delay. The 50% progress
        // check and the end-of-video check depend on these numbers.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adId = "ad-1";
        ad.template = 201;
        ad.appName = "Example App";
        // 64 KB of zeros; the caching test expects the cached file to have exactly this length.
        ad.videoUrl = videoUrl = files.register("ad.mp4", new byte[64 * 1024]);
        ad.videoWidth = 640;
        ad.videoHeight = 360;
        adInfo = new AdInfo("req-1", 21, ad);
        // Setup fails here if the ad does not parse, before any presenter is built.
        assertTrue(adInfo.parse());
        // A fully set-up activity hosts the container, so the presenter's views are attached to a
        // real window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    @After
    public void stopServers() {
        klevin.stop();
        files.stop();
    }

    /** As the ad side sets a native video ad up in its feed. */
    private NativeVideoAdPresenter showInFeed(boolean downloadEnabled, int playMode) {
        // downloadEnabled and playMode are passed through unchanged. The tests use mode 1, and
        // mode 0 on a mobile network, which leaves the video waiting for its Play button.
        NativeVideoAdPresenter presenter = new NativeVideoAdPresenter();
        presenter.setDownloadEnabled(downloadEnabled);
        presenter.setPlayMode(playMode);
        presenter.setPlaybackListener(new VideoAdPlayer.PlaybackListener() {
            @Override
            public void onEnded() {
                events.add("ended");
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                events.add("playing " + playing);
            }

            @Override
            public void onStarted() {
                events.add("started");
            }
        });
        presenter.setStateListener(new VideoAdPlayer.StateListener() {
            @Override
            public void onStart() {
                events.add("state start");
            }

            @Override
            public void onStop() {
                events.add("state stop");
            }
        });
        presenter.setProgressListener((current, total) -> events.add("progress of " + total));
        // bind is called before buildVideoView, and the built view is attached to the container.
        // Draining the looper afterwards runs anything posted during binding before the caller
        // looks at the views.
        presenter.bind(container.getContext(), adInfo, container);
        presenter.buildVideoView(0, 0, 640, 360);
        container.addView(presenter.getView());
        idle();
        return presenter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only the direct children of the group for a TextView whose text equals the given
     * string exactly. If none matches, the test fails with "no " plus the text.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void playsInTheFeedWhileTheVideoIsCached() throws Exception {
        // Download enabled, play mode 1.
        NativeVideoAdPresenter presenter = showInFeed(true, 1);
        ViewGroup media = (ViewGroup) presenter.getView();
        assertSame(media, container.getChildAt(0));
        // The media view holds the video view at index 0 and the controller view at index 1.
        assertTrue(media.getChildAt(0) instanceof KlevinAdTextureVideoView);
        assertSame(presenter.controllerView, media.getChildAt(1));

        presenter.play();
        idle();
        ShadowMediaPlayer player = players.get(0);
        // The first player reads from the URL while the cache file is still being filled.
        assertEquals(DataSource.toDataSource(videoUrl), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        // The cache path is the SDK storage directory, then a video folder, then the hash of the
        // URL.
        File cached = new File(new File(KlevinSdk.getInstance().getStorageDir(), "video"), HashUtil.hash(videoUrl));
        ExampleGameRun.waitFor(cached::isFile);
        assertEquals(64 * 1024, cached.length());
        assertTrue(events.containsAll(List.of("state start", "started", "playing true")));
        // 1500 ms into a 3000 ms video puts the progress bar, the controller's child 4, at 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(events.contains("progress of 3000"));
        assertEquals(50, ((ProgressBar) presenter.controllerView.getChildAt(4)).getProgress());

        // After pause(true) the player is PAUSED and playOrResume restarts it. Both changes are
        // visible without draining the looper.
        presenter.pause(true);
        assertEquals(State.PAUSED, player.getState());
        assertFalse(presenter.isPlaying());
        presenter.playOrResume();
        assertEquals(State.STARTED, player.getState());
        // Muting shows up directly as a left volume of 0 on the player.
        presenter.setSoundEnabled(false);
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertFalse(presenter.isSoundEnabled());

        // Played to the end, the playback listener hears it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(presenter.isEnded());
        assertTrue(events.contains("ended"));

        // release ends the player, removes both children from the media view and fires the state
        // listener's onStop.
        presenter.release();
        idle();
        assertEquals(State.END, player.getState());
        assertEquals(0, media.getChildCount());
        assertTrue(events.contains("state stop"));

        // A video cached before plays from its file.
        showInFeed(true, 1).play();
        assertEquals(DataSource.toDataSource(cached.getPath()), players.get(1).getDataSource());
        // The file server saw only one request, so the second showing read the cached file rather
        // than the URL.
        assertEquals(1, files.requests.size());
    }

    @Test
    public void downloadedVideoPlaysItsFileAndAMissingFileShowsTheError() throws Exception {
        // With download disabled, play creates no player; playback waits for onVideoDownloaded to
        // supply a file.
        NativeVideoAdPresenter presenter = showInFeed(false, 1);
        presenter.play();
        assertTrue(players.isEmpty());

        // A path to a file that does not exist makes the "Video failed to load" text visible.
        presenter.onVideoDownloaded(new File(KlevinSdk.getInstance().getStorageDir(), "gone.mp4").getPath());
        assertEquals(View.VISIBLE, child(presenter.controllerView, "Video failed to load").getVisibility());

        File file = new File(KlevinSdk.getInstance().getStorageDir(), "ad.mp4");
        // Once a real 1 KB file exists, the same call starts a player on that path and hides the
        // error text again.
        assertTrue(FileHelper.writeBytes(new byte[1024], file, false));
        presenter.onVideoDownloaded(file.getPath());
        idle();
        assertEquals(DataSource.toDataSource(file.getPath()), players.get(0).getDataSource());
        assertEquals(State.STARTED, players.get(0).getState());
        assertEquals(View.GONE, child(presenter.controllerView, "Video failed to load").getVisibility());
    }

    @Test
    public void wifiOnlyModeWithoutWifiShowsThePlayButton() throws Exception {
        // The active network is reported as a connected mobile network, so no wifi is present.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Play mode 0; the test expects this mode not to start playing on a mobile network.
        NativeVideoAdPresenter presenter = showInFeed(true, 0);
        // The feed's tick plays a visible video when it may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After 600 ms the Play button is visible and still no player has been created.
        View play = child(presenter.controllerView, "Play");
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(players.isEmpty());

        // A click starts playback despite the mode, and the button hides.
        play.performClick();
        idle();
        assertEquals(State.STARTED, players.get(0).getState());
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void detailScreenShowsTheSameViewsAndGivesThemBack() throws Exception {
        NativeVideoAdPresenter presenter = showInFeed(true, 1);
        ViewGroup media = (ViewGroup) presenter.getView();
        View video = media.getChildAt(0);
        presenter.play();
        idle();
        ShadowMediaPlayer player = players.get(0);

        // openDetail returns true, starts NativeAdDetailActivity and takes both children out of
        // the feed's media view.
        assertTrue(presenter.openDetail());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeAdDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, media.getChildCount());
        // Building the activity from the captured intent runs its setup, after which the same
        // video view sits under the detail window's decor view.
        ActivityController<NativeAdDetailActivity> detail = Robolectric.buildActivity(NativeAdDetailActivity.class, intent).setup();
        assertSame(detail.get().getWindow().getDecorView(), video.getRootView());
        assertTrue(NativeDetailViewHolder.isInDetail(video));
        // On the detail screen a pause only changes the state; the screen keeps the video going...
        presenter.pause(false);
        assertFalse(presenter.isPlaying());
        assertEquals(State.STARTED, player.getState());
        // ...and pauses it itself while hidden.
        detail.pause();
        assertEquals(State.PAUSED, player.getState());
        detail.resume();
        assertEquals(State.STARTED, player.getState());

        // Once the detail screen is finished and destroyed, the video and the controller are back
        // at indexes 0 and 1 of the media view. Playback is still running.
        detail.get().finish();
        detail.pause().stop().destroy();
        assertSame(video, media.getChildAt(0));
        assertSame(presenter.controllerView, media.getChildAt(1));
        assertFalse(NativeDetailViewHolder.isInDetail(video));
        assertTrue(presenter.isPlaying());
        assertEquals(State.STARTED, player.getState());
    }
}
