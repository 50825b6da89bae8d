package com.lordara.base.debug.logger;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lordara.base.util.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @ Desc : 默认以ConsoleLogger具体的实现方式输出日志
 */
public class LogManager {
    /**
     * Key shared by the "log" preferences file and the LogReceiver broadcast extras.
     */
    public static final String LOG_LEVEL_KEY = "LOG_LEVEL";
    /**
     * Levels accepted by setLevel; any other value leaves the current logger unchanged.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_CONSOLE = 1;
    public static final int LEVEL_FILE = 2;

    /**
     * volatile so that a logger swapped by setLevel is seen by other threads without locking.
     */
    private static volatile Logger logger = ConsoleLogger.INSTANCE;// 默认
    /**
     * Only debugObject checks this flag; the other methods always go through the current logger.
     */
    private static boolean enabled = true;

    private LogManager() {
    }

    /**
     * A null exception yields a fixed text rather than throwing.
     */
    public static String stackTraceToString(Exception e) {
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } else {
            return "error is null";
        }

    }

    private static String throwableToString(Throwable e) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(ba);
        try {
            e.printStackTrace(ps);
            return new String(ba.toByteArray());
        } catch (Exception printError) {
            printError.printStackTrace();
        } finally {
            try {
                ps.close();
                ba.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }

        return null;
    }

    /***
     * 删除日志文件
     */
    public static void deleteLogFile() {
        FileLogger.INSTANCE.deleteLogFile();
    }

    /***
     * 设置存储的文件的大小
     */
    public static void setFileSize(long sizeKb) {
        FileLogger.INSTANCE.setFileSize(sizeKb);
    }

    public static void initLevel(Context context) {
        // -1 means nothing is stored; a level saved by LogReceiver with KEEP wins over the build
        // check.
        int level = context.getSharedPreferences("log", Context.MODE_PRIVATE).getInt(LOG_LEVEL_KEY, -1);
        if (level != -1) {
            setLevel(context, level);
        } else {
            // With no stored level, test builds keep the console logger and all others switch to
            // NullLogger.
            enabled = PackageUtils.isTestVersion(context);
            if (!enabled) {
                setLevel(context, LEVEL_NONE);
            }
        }
    }

    public static void setLevel(Context context, int level) {
        switch (level) {
            case LEVEL_CONSOLE:
                logger = ConsoleLogger.INSTANCE;
                break;
            case LEVEL_NONE:
                logger = NullLogger.INSTANCE;
                break;
            case LEVEL_FILE:
                // If external storage is not writable, only a toast is shown and the current
                // logger stays in place.
                if (!FileLogger.INSTANCE.canWriteSDFile()) {
                    Toast.makeText(context, "请确保sd卡已挂载并且可读写", Toast.LENGTH_SHORT).show();
                } else {
                    // A full file only warns; file logging is still switched on.
                    if (FileLogger.INSTANCE.isFileFull()) {
                        //缓存文件大于限制的时候，提醒
                        Toast.makeText(context, "文件保存量不足50kb,请注意", Toast.LENGTH_SHORT).show();
                    }
                    //设置保存的路径
                    String methodSavePath = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + ".txt";
                    // The path is set before the logger switches, so the first write already goes
                    // to it, e.g. package "a.b" gives "<external storage>/a.b.txt".
                    FileLogger.INSTANCE.setSavePath(methodSavePath);

                    logger = FileLogger.INSTANCE;
                }
                break;
        }
    }

    /***
     * 设置保存路径
     * @param path
     */
    public static void setSavePath(String path) {
        FileLogger.INSTANCE.setSavePath(path);
    }


    public static void verbose(String tag, String msg) {
        logger.v(tag, msg);
    }


    /**
     * Only byte[] and String are appended; any other object adds nothing after msg.
     */
    public static void debugObject(String tag, String msg, Object obj) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder(msg);
        if (obj != null) {
            if (obj instanceof byte[]) {
                // Bytes are decoded with the platform default charset.
                String s = new String((byte[]) obj);
                sb.append(s);
            } else if (obj instanceof String) {
                sb.append((String) obj);
            }

        }
        logger.d(tag, sb.toString());
    }

    public static void showLogFile(Context context) {

        Intent adjunctIntent = FileLogger.INSTANCE.getTextFileIntent();

        // A null intent means there is no log file to show.
        if (adjunctIntent == null) {
            Toast.makeText(context, "没有log日志文件", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(adjunctIntent);
        }
    }

    /**
     * Debug print method
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    /**
     * Info print method
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void info(String tag, String msg) {
        logger.i(tag, msg);

    }

    /**
     * Warning print method
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void warn(String tag, String msg) {
        logger.w(tag, msg);

    }

    /**
     * Error print method
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void error(String tag, String msg) {
        logger.e(tag, msg);

    }

    /**
     * Prints JSON string
     *
     * @param tag  tag
     * @param json JSON string
     */
    public static void printJson(String tag, String json) {
        // Lines go through debug, so they follow the current level.
        LogFormatter.printJson(tag, json);
    }

    /**
     * Prints XML string
     *
     * @param tag tag
     * @param xml xml string
     */
    public static void printXml(String tag, String xml) {
        LogFormatter.printXml(tag, xml);
    }

    /**
     * Verbose print method directly through android.util.Log
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void logVerbose(String tag, String msg) {
        // The log* methods bypass the selected logger and level and always write to logcat.
        Log.v(tag, msg);

    }

    /**
     * Debug print method directly through android.util.Log
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);

    }

    /**
     * Info print method directly through android.util.Log
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);

    }

    /**
     * Warning print method directly through android.util.Log
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);

    }

    /**
     * Error print method directly through android.util.Log
     *
     * @param tag tag
     * @param msg message to print
     */
    public static void logError(String tag, String msg) {
        Log.e(tag, msg);

    }
}
