/*
 * Records uncaught exceptions to a text file before passing them on. init saves the existing
 * default handler and installs this one, so it must run before any crash that should be captured.
 * uncaughtException then writes device, firmware and stack-trace details through
 * dumpExceptionToSDCard and getPhoneInfo. It hands the exception to the saved handler, or kills
 * the process if there was none. The context given to init is needed for the internal-storage
 * fallback, the device id and the network info.
 */
package com.obdenix.wms_hht;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.obdenix.wms_hht.adc.utils.Logger;
import com.obdenix.wms_hht.util.DeviceUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// CrashHandler類必須繼承樣實現UncaughtExceptionHandler接口。
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    //系統默認UncaughtExceptionHandler
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
    //程序的Context對象
    private Context mContext;

    /**
     * Directory of the log file, reassigned on every crash: the "logs" folder on external storage
     * when it is mounted, otherwise the app's internal files "logs" folder.
     */
    private static String CRASH_FILE_PATH = "";

    String p = "";

    private final String LINE_SEPARATOR = "\n";


    public CrashHandler() {

    }

    public void init(Context context) {
        // Captured before it is replaced so the earlier crash handling still runs afterwards.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    /**
     * 當UncaughtException發生時會轉入該函數來處理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        dumpExceptionToSDCard(exception);


        // Delegating lets the previous handler do its normal crash handling; without one, the
        // process is ended directly so it does not linger after a fatal error.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, exception);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    private void dumpExceptionToSDCard(Throwable e) {

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            CRASH_FILE_PATH = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "logs";
        } else {
            CRASH_FILE_PATH = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "logs";
        }

        File dir = new File(CRASH_FILE_PATH);
        // 紀錄目錄不存在，則創建該目錄
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(new Date());
        // Default target, used only when the logs directory holds no regular files.
        File file = new File(CRASH_FILE_PATH, "fail.txt");
        Logger.i("filepath::" + file.getPath());
        File rootPath = new File(CRASH_FILE_PATH);
        File[] listFiles = rootPath.listFiles();
        if (listFiles == null) listFiles = new File[0];

        /*由目錄下找最新修改日期的檔案*/
        Arrays.sort(listFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
            }
        });
        Date date = new Date();

        List<File> newFiles = new ArrayList<File>();

        // Each regular file overwrites the target, so the last one, the most recently modified,
        // receives the report; directories are skipped. For example, if a.txt was modified before
        // b.txt, the crash is appended to b.txt.
        for (File f : listFiles) {
            if (f.isDirectory()) {
                continue;
            }
            file = new File(CRASH_FILE_PATH, f.getName());
        }
        try {
            // Opens in append mode, so earlier reports in the same file are kept; a write failure
            // is only logged.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw = getPhoneInfo(pw, e);
            pw.close();
        } catch (IOException e1) {
            Logger.i("CrashHandler", e1.toString());
        }

    }

    /**
     * Appends a timestamp, device fields, the active network description, firmware fields and the
     * full stack trace, each line ended by a bare newline. It returns the same writer for the
     * caller to close.
     */
    private PrintWriter getPhoneInfo(PrintWriter pw, Throwable e) {
        pw.append(new SimpleDateFormat().format(new Date()));
        pw.append(LINE_SEPARATOR + "************ DEVICE INFORMATION ***********" + LINE_SEPARATOR);

        pw.append("Brand: " + Build.BRAND);
        pw.append(LINE_SEPARATOR);
        pw.append("Device: " + Build.DEVICE);
        pw.append(LINE_SEPARATOR);
        pw.append("Model: " + Build.MODEL);
        pw.append(LINE_SEPARATOR);
        pw.append("Id: " + Build.ID);
        pw.append(LINE_SEPARATOR);
        pw.append("Product: " + Build.PRODUCT);
        pw.append(LINE_SEPARATOR);
        pw.append("DeviceID: " + DeviceUtils.getDeviceId(mContext));
        pw.append(LINE_SEPARATOR);
        pw.append("App Version: 3.0.27.0");
        pw.append(LINE_SEPARATOR);

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(
                mContext.CONNECTIVITY_SERVICE);
        pw.append("NetWork Type: " + cm.getActiveNetworkInfo());
        pw.append(LINE_SEPARATOR);

        pw.append(LINE_SEPARATOR + "************ FIRMWARE ************" + LINE_SEPARATOR);
        pw.append("SDK: " + Build.VERSION.SDK);
        pw.append(LINE_SEPARATOR);
        pw.append("Release: " + Build.VERSION.RELEASE);
        pw.append(LINE_SEPARATOR);
        pw.append("Incremental: " + Build.VERSION.INCREMENTAL);
        pw.append(LINE_SEPARATOR);
        pw.append(LINE_SEPARATOR + "************ Exception ************" + LINE_SEPARATOR);
        e.printStackTrace(pw);
        pw.append(LINE_SEPARATOR);
        return pw;
    }
}
