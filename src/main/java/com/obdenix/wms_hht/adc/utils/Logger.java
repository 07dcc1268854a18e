/*
 * Sets up a ThfLogger that writes to a logs folder on external storage when it is mounted,
 * otherwise under app-private files, after pruning stray files there, and routes i and e calls to
 * it. Before init runs, i falls back to Android's Log, but e calls the ThfLogger directly, so init
 * must run before e.
 */
package com.obdenix.wms_hht.adc.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.thf.logger.LogConfig;
import com.thf.logger.LoggerBuilder;
import com.thf.logger.ThfLogger;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Logger类
 *
 */
public class Logger {

    private static ThfLogger thfLogger;

    /**
     * 初始化 Logger
     * @param context Context
     */
    public static void init(Context context) {
        LogConfig conf = new LogConfig();
        conf.setLoggerRefName("");
        // 日志文件个数
        conf.setFileCount(9);
        // 日志名称
        conf.setLogName("LogiCloudHHT");
        // 同时输出到Logcat
        conf.setEnableLogcat(true);

        // 不使用异步记录日志
        conf.setEnableAsyncSaveLog(false);

        String logdir ;
        // The same path chosen here is used both for pruning and as the logger's directory:
        // <external root>/logs when mounted, otherwise <app files dir>/logs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断sd卡是否存在
            logdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "logs";

            Log.e("mark1", "have external, " + logdir);
        } else {
            logdir = context.getFilesDir().getAbsolutePath() + File.separator + "logs";

            Log.e("mark2", "no external, " + logdir);
        }

        File rootPath = new File(logdir);
        // listFiles returns null when the folder does not exist yet or cannot be read, in which
        // case pruning is skipped.
        File[] files = rootPath.listFiles();
        if (files != null) {
            // 按修改时间排序
            Arrays.sort(files, new Comparator<File>() {
                // Both branches order files oldest first by last-modified time, so the deletion
                // loop visits older files before newer ones.
                public int compare(File f1, File f2) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        long date1 = f1.lastModified();
                        long date2 = f2.lastModified();
                        return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
                    } else {
                        Long date3 = f1.lastModified();
                        return date3.compareTo(f2.lastModified());
                    }
                }
            });
            // 文件超过10个时，删除非编号(0~9.txt)的日志文件
            if(files.length>10){
                for(File file : files){
                    if(!file.isDirectory()&&!file.getAbsolutePath().contains("0.txt")&&!file.getAbsolutePath().contains("1.txt")&&!file.getAbsolutePath().contains("2.txt")&&!file.getAbsolutePath().contains("3.txt")&&!file.getAbsolutePath().contains("4.txt")&&!file.getAbsolutePath().contains("5.txt")&&!file.getAbsolutePath().contains("6.txt")&&!file.getAbsolutePath().contains("7.txt")&&!file.getAbsolutePath().contains("8.txt")&&!file.getAbsolutePath().contains("9.txt")){
                        file.delete();
                        // On a first init the ThfLogger is not built yet, so this message goes to
                        // Logcat through the fallback in i.
                        Logger.i("Logger init:", file.getName() + " file deleted");
                    }
                }

            }
        }


        conf.setLogDir(logdir);
        conf.setMaxSize("3MB");

        thfLogger = new LoggerBuilder().getLogger(conf);
    }

    /**
     * i
     * @param content
     */
    public static void i(String content) {
        // Logs with a null tag.
        i(null, content);
    }

    public static void i(String tag, String content) {
        // Until init has built the ThfLogger, messages go only to Logcat through Log.i.
        if (thfLogger == null) {
            Log.i(tag, content);
            return;
        }

        thfLogger.i(tag, content);
    }

    public static void e(String TAG, String content, Exception e) {
        thfLogger.e(TAG, content, e);
    }
}
