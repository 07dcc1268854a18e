/*
 * Drives the Upload log screen against a backend started fresh for each test and checks both
 * outcomes of pressing upload. In the success case, files are seeded into the app's logs folder
 * and the button is clicked. The test then waits for the warning dialog before reading what the
 * backend recorded under logUploads and what is left on disk. In the second case external storage
 * is reported mounted, so the upload looks in a folder that holds nothing; the dialog text and an
 * empty logUploads are checked. Each test ends with the dialog's OK button, which finishes the
 * screen only in the success case.
 */
package com.obdenix.wms_hht;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdenix.wms_hht.adc.Dialog_box_Warning;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Utility › Upload log: the log files zipped and sent to the server, then deleted but the first. */
@RunWith(RobolectricTestRunner.class)
public class UploadLogTest {
    /**
     * A new instance is made in setUp and stopped in tearDown, so records in its data never carry
     * over from one test to the next.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIns.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logsArriveZippedAndAreDeletedButTheFirst() throws Exception {
        Activity upload = openUploadLog();
        // The logger writes this run's lines to 0.txt; an older numbered file and a crash report lie beside it.
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        write(new File(logs, "1.txt"), "older lines");
        write(new File(logs, "crash-20260101.log"), "a stack trace");

        // The upload runs after the click; dialog() below polls until its result dialog is
        // showing, so the assertions that follow see the finished upload.
        upload.findViewById(R.id.btn_upload).performClick();

        Dialog shown = dialog();
        assertEquals("Log uploaded", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        JsonArray uploads = backend.data.getAsJsonArray("logUploads");
        assertEquals(1, uploads.size());
        JsonObject zip = uploads.get(0).getAsJsonObject();
        assertEquals("C01_ALICE_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip", zip.get("fileName").getAsString());
        assertEquals("ALICE", zip.get("userId").getAsString());
        String entries = zip.get("entries").toString();
        assertTrue(entries, entries.contains("\"0.txt\"") && entries.contains("\"1.txt\"") && entries.contains("\"crash-20260101.log\""));
        assertTrue(new File(logs, "0.txt").exists());
        assertFalse(new File(logs, "1.txt").exists());
        assertFalse(new File(logs, "crash-20260101.log").exists());
        // One name left, and 0.txt was shown to exist above, so the folder holds nothing but
        // 0.txt.
        assertEquals(1, logs.list().length);

        // Dismissing the success dialog finishes the screen, unlike the failure case below.
        shown.findViewById(R.id.tv_btn_ok).performClick();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void noLogFolderIsReportedInsteadOfCrashing() throws Exception {
        // A card mounted after the logger started: the upload looks for a logs folder on it, which does not exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Activity upload = openUploadLog();
        upload.findViewById(R.id.btn_upload).performClick();

        Dialog shown = dialog();
        // The text of the failed request is shown as it stands, and nothing reaches logUploads.
        assertEquals("Multipart body must have at least one part.", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(0, backend.data.getAsJsonArray("logUploads").size());
        shown.findViewById(R.id.tv_btn_ok).performClick();
        // After a failed upload OK only closes the dialog and leaves the screen open.
        assertFalse(upload.isFinishing());
    }

    /** Logs in and opens Utility › Upload log. */
    private Activity openUploadLog() throws Exception {
        // The activity is built from the intent that the menu entry yields, so it receives the
        // same extras it would in use.
        Intent intent = StandIns.openMenu(StandIns.home(backend), "Utility", "Upload log");
        return Robolectric.buildActivity(Dialog_Upload_LogActivity.class, intent).setup().get();
    }

    private static void write(File file, String text) throws Exception {
        // Creates the logs folder if the app has not made it yet; otherwise Files.write would
        // fail.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static Dialog dialog() throws Exception {
        // Polls until the newest dialog is a showing warning dialog. Reading getLatestDialog once,
        // right after the click, could still return null or an earlier dialog.
        StandIns.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof Dialog_box_Warning && dialog.isShowing();
            }
        });
        // Read again after the wait, because the callable's local cannot be handed out of it.
        return ShadowDialog.getLatestDialog();
    }
}
