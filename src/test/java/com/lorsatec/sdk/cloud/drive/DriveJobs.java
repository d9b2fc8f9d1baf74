/*
 * Shared JUnit tests for every JswDriveManager drive. A subclass serves a temporary cloud folder
 * through the HTTPS test server and returns the token for it. setUp fills the folder and runs
 * initDrive, and each test then drives the manager. await idles the main looper and reads the
 * listener's events from a queue; each event carries its sending thread, so await can join request
 * threads. The server starts once per class, while cloud and the listener are new for every test.
 */
package com.lorsatec.sdk.cloud.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.web.StandinHttpsServer;

/** The drive jobs an app runs through JswDriveManager, against a drive stand-in; one subclass a drive. */
@RunWith(RobolectricTestRunner.class)
public abstract class DriveJobs {
    static final String FOLDER = "Camera1";
    /**
     * Shared by all tests of a class; subclasses add their hosts to it in serve.
     */
    static StandinHttpsServer server;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File cloud;
    JswDriveManager drive;
    /**
     * Every percent value await saw, in order, for the download tests.
     */
    final List<Integer> progress = new ArrayList<>();
    /**
     * Each entry is {callback name, value, sending thread}; filled from whatever thread the
     * manager calls back on.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    /** Serves this drive's hosts from cloud; returns the token the portal would hand the app. */
    abstract String serve(StandinHttpsServer server, File cloud);

    abstract String driveName();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandinHttpsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        cloud = tmp.newFolder("cloud");
        File camera = new File(cloud, FOLDER);
        camera.mkdir();
        // The names carry the UTC times the drive modules read, 08:00:00, 09:15:00 and 10:20:30,
        // each with a trailing number; each file's text is its own name.
        for (String name : new String[] {"2024_05_01_08_00_00_1.jpg", "2024_05_01_09_15_00_3.jpg", "2024_05_01_10_20_30_2.jpg"}) {
            Files.write(new File(camera, name).toPath(), name.getBytes());
        }
        // 300000 seeded random bytes make the download long enough for many progress steps and the
        // same in every run.
        byte[] video = new byte[300000];
        new Random(1).nextBytes(video);
        // 11:00:00 with .mp4 is the newest entry and the only VIDEO.
        Files.write(new File(camera, "2024_05_01_11_00_00_1.mp4").toPath(), video);
        String token = serve(server, cloud);
        drive = JswDriveManager.getInstatnce(RuntimeEnvironment.getApplication(), driveName());
        // Every callback becomes a queue entry through on, so await can wait for it by name.
        drive.setListener(new OnJswDriveListener() {
            @Override public void OnInitSuccess() { on("init", null); }
            @Override public void OnInitFail(int error) { on("initFail", error); }
            @Override public void OnGetFolderSuccess(JswDriveFolderInfo folderInfo) { on("folder", folderInfo); }
            @Override public void OnGetFolderFail(int error) { on("folderFail", error); }
            @Override public void OnGetFileSuccess(List<JswDriveFileInfo> files) { on("files", files); }
            @Override public void OnGetFileFail(int error) { on("filesFail", error); }
            @Override public void OnDownloadProgress(int p) { on("progress", p); }
            @Override public void OnDownloadFail(int error) { on("downloadFail", error); }
            @Override public void OnDownloadFinish(String filename) { on("finish", filename); }
        });
        // Init comes before every test step; setUp fails if init does not report success within
        // await's limit.
        drive.initDrive(token);
        await("init");
    }

    private void on(String what, Object value) {
        // Records the calling thread so await can wait for a request thread to end.
        events.add(new Object[] {what, value, Thread.currentThread()});
    }

    /**
     * Idles the main looper until the callback named comes; progress is collected on the way. A
     * request thread takes no new request of its kind until it ends, so it is joined.
     */
    Object await(String what) throws InterruptedException {
        // Gives up after 10 seconds with an AssertionError naming the callback.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Runs the callbacks the manager posted to the main looper; Robolectric runs them only
            // when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Object[] e = events.poll(10, TimeUnit.MILLISECONDS);
            if (e != null && e[0].equals("progress")) {
                progress.add((Integer) e[1]);
            }
            if (e != null && e[0].equals(what)) {
                if (e[2] != Thread.currentThread()) {
                    ((Thread) e[2]).join();
                }
                return e[1];
            }
            // Any callback other than the awaited one or progress fails the test at once, with its
            // name and value in the message.
            assertTrue(e == null ? "" : "got " + e[0] + " " + e[1], e == null || e[0].equals("progress"));
        }
        throw new AssertionError("no " + what);
    }

    static long utc(int hour, int minute) {
        // Epoch milliseconds for 2024-05-01 at the given UTC time, matching the file names.
        return LocalDateTime.of(2024, 5, 1, hour, minute).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    JswDriveFolderInfo folder() throws InterruptedException {
        drive.getDriveFolder(FOLDER);
        return (JswDriveFolderInfo) await("folder");
    }

    @SuppressWarnings("unchecked")
    List<JswDriveFileInfo> files() throws InterruptedException {
        // 09:00 to 12:00 takes in 09:15, 10:20:30 and 11:00 but not 08:00.
        drive.getDriveFiles(folder(), utc(9, 0), utc(12, 0));
        return (List<JswDriveFileInfo>) await("files");
    }

    @Test
    public void getDriveFolderFindsItByName() throws Exception {
        assertEquals(FOLDER, folder().getTitle());
        drive.getDriveFolder("Camera2");
        await("folderFail");
    }

    @Test
    public void getDriveFilesListsTheTimeRangeNewestFirst() throws Exception {
        List<JswDriveFileInfo> files = files();
        List<String> titles = new ArrayList<>();
        for (JswDriveFileInfo f : files) {
            titles.add(f.getTitle());
        }
        // Newest first: the 11:00 video, then 10:20:30, then 09:15.
        assertEquals(List.of("2024_05_01_11_00_00_1.mp4", "2024_05_01_10_20_30_2.jpg", "2024_05_01_09_15_00_3.jpg"), titles);
        assertEquals(JswDriveFileEnum.VIDEO, files.get(0).getType());
        // No file lies between 12:00 and 13:00, and an empty result counts as failure.
        drive.getDriveFiles(folder(), utc(12, 0), utc(13, 0));
        await("filesFail");
    }

    @Test
    public void aFileAtTheRangesEndSecondIsInIt() throws Exception {
        // The end, 10:20:30, equals the third photo's time; it must count together with 09:15,
        // giving 2.
        drive.getDriveFiles(folder(), utc(9, 0), utc(10, 20) + 30000);
        assertEquals(2, ((List<?>) await("files")).size());
    }

    @Test
    public void getDateTimeIsTheNamesTime() throws Exception {
        // The newest name, 2024_05_01_11_00_00_1.mp4, must give 11:00 UTC.
        assertEquals(utc(11, 0), files().get(0).getDateTime());
    }

    @Test
    public void startDownloadFileWritesTheFileWithProgress() throws Exception {
        File out = new File(tmp.getRoot(), "video.mp4");
        drive.startDownloadFile(out.getPath(), files().get(0));
        assertEquals(out.getPath(), await("finish"));
        assertArrayEquals(Files.readAllBytes(new File(cloud, FOLDER + "/2024_05_01_11_00_00_1.mp4").toPath()), Files.readAllBytes(out.toPath()));
        // More than one progress value and a last one of 100 show that percent was published
        // through to the end.
        assertTrue(progress.size() > 1);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void stopDownloadFileEndsItWithoutFinishOrFile() throws Exception {
        File out = new File(tmp.getRoot(), "video.mp4");
        drive.startDownloadFile(out.getPath(), files().get(0));
        // Stopped once it writes, before the main looper runs any callback of it.
        for (int i = 0; out.length() == 0 && i < 1000; i++) {
            Thread.sleep(10);
        }
        drive.stopDownloadFile();
        // Gives the download thread time to see the stop before any queued callback runs.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only progress may be queued: no finish or fail may follow a stop.
        for (Object[] e : events) {
            assertEquals("progress", e[0]);
        }
        // The partly written file must be removed.
        assertFalse(out.exists());
    }

    @Test
    public void deleteDriveFileRemovesItFromTheServer() throws Exception {
        JswDriveFileInfo newest = files().get(0);
        drive.deleteDriveFile(newest.getId());
        // Checked right after the call, so the delete must be done by the time deleteDriveFile
        // returns.
        assertFalse(new File(cloud, FOLDER + "/" + newest.getTitle()).exists());
        // The two photos in range remain.
        assertEquals(2, files().size());
    }
}
