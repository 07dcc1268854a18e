/*
 * Checks crash logging by throwing on a fresh thread and reading the logs folder under the app's
 * files directory. The first test expects the trace and device details appended to 0.txt, the
 * newest file, after an earlier log line, while a backdated 8.txt stays as it was. The second
 * turns the folder's path into a plain file and expects the exception still to reach the default
 * handler that was set before CrashHandler.init. setUp and tearDown save and restore the
 * process-wide default handler, because the handler under test replaces it.
 */
package com.obdenix.wms_hht;

import android.content.Context;

import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.profileexecution.ProfileExecutionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 9, a crash: an uncaught exception is appended, with the device details, to the newest file of the log folder. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private BackendStandIn backend;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        backend = StandIns.backend();
        StandIns.activeProfile(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void crashIsAppendedToTheNewestLogFile() throws Exception {
        Robolectric.buildActivity(ProfileExecutionActivity.class).setup();
        Logger.i("CrashHandlerTest", "before the crash");
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        File older = new File(logs, "8.txt");
        Files.write(older.toPath(), "an older log\n".getBytes(StandardCharsets.UTF_8));
        // 8.txt is written after Logger.i wrote 0.txt, so without backdating it by 60 s it would
        // be the newest file and the crash would be expected there.
        older.setLastModified(System.currentTimeMillis() - 60000);

        crash(new IllegalStateException("scanner jammed"));

        String newest = new String(Files.readAllBytes(new File(logs, "0.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(newest.contains("before the crash"));
        // The device block must follow the earlier line, which shows the crash is appended to the
        // file rather than written over it.
        assertTrue(newest.indexOf("DEVICE INFORMATION") > newest.indexOf("before the crash"));
        assertTrue(newest.contains("DeviceID: " + StandIns.DEVICE_ID));
        assertTrue(newest.contains("java.lang.IllegalStateException: scanner jammed"));
        // The anonymous Runnable in crash is CrashHandlerTest$1, so this matches a frame of the
        // thread that threw.
        assertTrue(newest.contains("at " + CrashHandlerTest.class.getName()));
        assertEquals("an older log\n", new String(Files.readAllBytes(older.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void crashWithoutALogFolderIsStillPassedOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File logs = new File(app.getFilesDir(), "logs");
        deleteTree(logs);
        // A plain file at the folder's path keeps a logs directory from being created there.
        assertTrue(logs.createNewFile());
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                passedOn[0] = e;
            }
        });
        // init runs after the recording handler is set, so that handler is the one the crash is
        // passed on to.
        new CrashHandler().init(app);

        IllegalStateException crash = new IllegalStateException("no folder");
        crash(crash);

        assertSame(crash, passedOn[0]);
        assertFalse(logs.isDirectory());
    }

    /**
     * Throwing on its own thread leaves the exception uncaught there, so it reaches the default
     * handler instead of failing the test; join waits for the handler to finish before the asserts
     * read its results.
     */
    private static void crash(final RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw e;
            }
        });
        thread.start();
        thread.join();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
