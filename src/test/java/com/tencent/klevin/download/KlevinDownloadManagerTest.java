/*
 * Tests the download manager end to end against a file server started for each test. The cases
 * are: a whole-file download heard by two listeners, a resume that fetches only the missing byte
 * ranges, delete, and a new DownloadManager reading tasks stored earlier. The last case is an APK
 * that opens the package installer when complete and again on each later start. The manager comes
 * from getInstance, so stop() removes every listener added through listen to keep it from hearing
 * later tests. Results are polled with waitFor, because statuses arrive while the test thread
 * keeps running.
 */
package com.tencent.klevin.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.download.core.DownloadManager;
import com.tencent.klevin.download.core.DownloadTask;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.KlevinAdServer;
import standin.KlevinFileServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KlevinDownloadManagerTest {

    /** The statuses a listener got for one file. */
    static class Statuses implements DownloadListener {
        /**
         * Listeners are added without a file name, so each one keeps only the statuses whose
         * TaskInfo names its file.
         */
        final String fileName;
        final List<DownloadStatus> got = new CopyOnWriteArrayList<>();

        Statuses(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onDownloadStatusChanged(DownloadStatus status, TaskInfo info) {
            if (info.fileName.equals(fileName)) {
                got.add(status);
            }
        }
    }

    private KlevinAdServer adServer;
    private KlevinFileServer files;
    /**
     * The shared instance; tasks and listeners persist across tests unless they are removed.
     */
    private final KlevinDownloadManager downloads = KlevinDownloadManager.getInstance();
    private final List<Statuses> listeners = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        adServer = KlevinAdServer.start();
        ConfigLoader.configHost = adServer.url();
        files = KlevinFileServer.start();
        KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008").build());
    }

    @After
    public void stop() {
        for (Statuses listener : listeners) {
            downloads.removeListener(listener);
        }
        files.stop();
        adServer.stop();
    }

    private Statuses listen(String fileName) {
        Statuses listener = new Statuses(fileName);
        downloads.addListener(listener);
        listeners.add(listener);
        return listener;
    }

    /**
     * Seeded with the size itself, so the same size always produces the same bytes.
     */
    static byte[] content(int size) {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    /**
     * Reads the finished file from the task's folder under the task's file name.
     */
    private static byte[] read(TaskInfo info) throws Exception {
        return Files.readAllBytes(new File(info.folder, info.fileName).toPath());
    }

    @Test
    public void downloadFetchesTheWholeFileAndTellsEveryListener() throws Exception {
        byte[] data = content(700_000);
        String url = files.register("level.pak", data);
        Statuses first = listen("level.pak");
        Statuses second = listen("level.pak");
        // 0 is the result of an accepted start; the rejected starts below return negative codes.
        assertEquals(0, downloads.startDownload(url, "level.pak"));
        ExampleGameRun.waitFor(() -> first.got.contains(DownloadStatus.COMPLETE) && second.got.contains(DownloadStatus.COMPLETE));
        // The expected sequence begins with CREATE and then START.
        assertEquals(Arrays.asList(DownloadStatus.CREATE, DownloadStatus.START), first.got.subList(0, 2));
        assertTrue(first.got.contains(DownloadStatus.PROGRESS));
        assertEquals(first.got, second.got);
        TaskInfo info = downloads.queryTask(url, "level.pak");
        assertEquals(DownloadStatus.COMPLETE, info.status);
        assertArrayEquals(data, read(info));
        // Fetched in range requests by block: the size first, then the blocks.
        assertTrue(files.requests.contains("level.pak bytes=0-"));
        // Blocks are 256 KiB (262144 bytes). 700,000 bytes span blocks starting at 0, 262144 and
        // 524288, and the second block is asked for as 262144-524287.
        assertTrue(files.requests.contains("level.pak bytes=262144-524287"));

        // The expected codes are -10024 for an empty URL, -10025 for an ftp URL and -10027 when
        // there is no active network.
        assertEquals(-10024, downloads.startDownload("", "x"));
        assertEquals(-10025, downloads.startDownload("ftp://127.0.0.1/x", "x"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-10027, downloads.startDownload(url, "again.pak"));
    }

    @Test
    public void pausedDownloadGoesOnFromItsSavedBlocks() throws Exception {
        byte[] data = content(700_000);
        String url = files.register("map.pak", data);
        Statuses statuses = listen("map.pak");
        // 200,000 bytes per second keeps the transfer running long enough to pause once progress
        // has reached at least 20.
        files.bytesPerSecond = 200_000;
        downloads.startDownload(url, "map.pak");
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.PROGRESS) && downloads.queryTask(url, "map.pak").progress >= 20);
        downloads.pauseDownload(url, "map.pak");
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.PAUSE));
        TaskInfo paused = downloads.queryTask(url, "map.pak");
        assertTrue(paused.currentBytes > 0 && paused.currentBytes < data.length);
        // Requests before this index belong to the run before the pause.
        int asked = files.requests.size();

        files.bytesPerSecond = 0;
        downloads.startDownload(url, "map.pak");
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.COMPLETE));
        assertArrayEquals(data, read(downloads.queryTask(url, "map.pak")));
        // The ranges asked after the pause are exactly the bytes it had not fetched.
        long rest = 0;
        for (String request : files.requests.subList(asked, files.requests.size())) {
            // Each request reads "name bytes=a-b", an inclusive range of b-a+1 bytes; for example,
            // 262144-524287 covers 262144 bytes.
            String[] range = request.replaceAll(".*bytes=", "").split("-");
            rest += Long.parseLong(range[1]) - Long.parseLong(range[0]) + 1;
        }
        assertEquals(data.length - paused.currentBytes, rest);
    }

    @Test
    public void deleteStopsTheDownloadAndRemovesItsTaskAndFiles() throws Exception {
        String url = files.register("music.pak", content(700_000));
        Statuses statuses = listen("music.pak");
        // 100,000 bytes per second keeps the download running when the delete arrives.
        files.bytesPerSecond = 100_000;
        downloads.startDownload(url, "music.pak");
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.PROGRESS));
        TaskInfo running = downloads.queryTask(url, "music.pak");
        // Delete removes the task record, the final file and its .tmp partial file.
        downloads.deleteDownload(url, "music.pak");
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.DELETE));
        assertNull(downloads.queryTask(url, "music.pak"));
        assertFalse(new File(running.folder, "music.pak").exists());
        assertFalse(new File(running.folder, "music.pak.tmp").exists());
        // Waits 300 ms so that any late status from the stopped run would show; DELETE must still
        // be the last one recorded.
        Thread.sleep(300);
        assertEquals(DownloadStatus.DELETE, statuses.got.get(statuses.got.size() - 1));
    }

    @Test
    public void newManagerOverTheSameDatabaseFindsTheEarlierTasks() throws Exception {
        String done = files.register("done.pak", content(1000));
        String missing = files.url("missing.pak");
        Statuses ok = listen("done.pak");
        Statuses failed = listen("missing.pak");
        downloads.startDownload(done, "done.pak");
        downloads.startDownload(missing, "missing.pak");
        ExampleGameRun.waitFor(() -> ok.got.contains(DownloadStatus.COMPLETE) && failed.got.contains(DownloadStatus.FAILED));
        String slow = files.register("slow.pak", content(700_000));
        Statuses running = listen("slow.pak");
        files.bytesPerSecond = 100_000;
        downloads.startDownload(slow, "slow.pak");
        ExampleGameRun.waitFor(() -> running.got.contains(DownloadStatus.PROGRESS));

        // A second manager over the same stored tasks, built while slow.pak is still running in
        // the first.
        DownloadManager again = new DownloadManager(RuntimeEnvironment.getApplication(), new DownloadConfig());
        try {
            assertEquals(DownloadStatus.COMPLETE, again.getTaskInfo(done).status);
            assertEquals("done.pak", again.getTask(done).getFileName());
            // Three tasks: done.pak, missing.pak and slow.pak.
            assertEquals(3, again.getAllTasks().size());
            List<DownloadTask> active = again.getActiveTasks();
            // Of the three, the complete task is left out of the active list; the 404 failure
            // comes first and slow.pak second.
            assertEquals(2, active.size());
            assertEquals(DownloadStatus.FAILED, active.get(0).getStatus());
            assertTrue(active.get(0).getErrorMsg().contains("404"));
            // A task whose runner was an earlier manager's reads as paused, so starting it resumes it.
            assertEquals(DownloadStatus.PAUSE, active.get(1).getStatus());
        } finally {
            // The second manager is shut down, and slow.pak is deleted in the shared manager. The
            // test then waits for DELETE so the task does not run into later tests.
            again.shutdown();
            downloads.deleteDownload(slow, "slow.pak");
        }
        ExampleGameRun.waitFor(() -> running.got.contains(DownloadStatus.DELETE));
    }

    @Test
    public void completedApkGoesToTheInstallerAndStartingItAgainOpensTheInstaller() throws Exception {
        String url = files.register("farm.apk", content(5000));
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.appName = "Space Farm";
        AdInfo adInfo = new AdInfo("req-apk", 11, ad);
        // APK downloads are stored under the hash of their URL, so the listener filters on that
        // name.
        Statuses statuses = listen(HashUtil.hash(url));
        downloads.startApkDownload(url, adInfo);
        ExampleGameRun.waitFor(() -> statuses.got.contains(DownloadStatus.COMPLETE));
        assertInstallerOpened(url);
        int asked = files.requests.size();

        // Starting a completed APK again opens the installer once more without downloading.
        downloads.startApkDownload(url, adInfo);
        assertInstallerOpened(url);
        // An installed APK opens the installer too, rather than downloading again.
        DownloadManager again = new DownloadManager(RuntimeEnvironment.getApplication(), new DownloadConfig());
        // The task id comes from the shared manager, and markInstalled is called on the second
        // manager over the same stored task.
        again.markInstalled(downloads.queryTask(url, HashUtil.hash(url)).taskId);
        again.startDownload(new DownloadRequest.Builder(url).setFileName(HashUtil.hash(url)).setType(DownloadType.APK).build());
        assertInstallerOpened(url);
        again.shutdown();
        // No request reached the file server after the first completion.
        assertEquals(asked, files.requests.size());
    }

    /**
     * Polls for the next started activity, keeping it in a one-element array because the lambda
     * cannot assign a local. It expects a VIEW intent with the APK MIME type, a content URI whose
     * klevin_download path ends in the URL hash, and the read-permission flag set.
     */
    private static void assertInstallerOpened(String url) throws Exception {
        Intent[] opened = new Intent[1];
        ExampleGameRun.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/vnd.android.package-archive", opened[0].getType());
        assertEquals("content://com.example.klevin.fileprovider/klevin_download/" + HashUtil.hash(url), opened[0].getData().toString());
        assertTrue((opened[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
