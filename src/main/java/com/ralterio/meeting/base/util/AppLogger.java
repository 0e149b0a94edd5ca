/*
 * Formats log messages, passes each one to an in-app log panel found by reflection, and queues it
 * for a background thread that appends it to main.log. That file sits in the app's external cache
 * folder, or in the internal cache when external storage isn't mounted. getInstance creates the
 * shared logger, whose constructor starts the LogWriterThread. log() feeds that thread through
 * setLine, and the thread drains its queue by calling writeLog one line at a time. writeLog
 * rotates main.log when a write would push it past 5 MiB, and the static versionName is filled on
 * first write and prefixed to written lines.
 */
package com.ralterio.meeting.base.util;

import android.os.Environment;
import android.text.TextUtils;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import app.common.ActivityUtil;
import app.common.DateUtils;
import app.common.FileTimeComparator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 自定义日志工具
 */
public class AppLogger {

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created lazily by getInstance under a class-level lock; the second null check stops two
     * threads that both saw null from each building a logger with its own writer thread.
     */
    public static AppLogger instance = null;
    public static String versionName;
    public AppLogger.LogWriterThread writer;

    public static AppLogger getInstance() {
        if (null == instance) {
            synchronized (AppLogger.class) {
                if (null == instance) {
                    instance = new AppLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Each construction starts its own writer thread, which loops forever; getInstance keeps that
     * to one for the shared instance.
     */
    public AppLogger() {
        this.writer = null;
        this.writer = new AppLogger.LogWriterThread();
        this.writer.start();
    }

    /**
     * The panel gets a copy with a timestamp, while the file queue gets a level-prefixed copy that
     * writeLog dates later; e.g. log("connected", INFO) queues "INFO  connected".
     */
    public final void log(String msg, AppLogger.LogLevel logLevel) {
        String formattedMsg = String.format("[ %s ][ %s ] %s", DateUtils.logTimeFormat.format(new Date()), logLevel.name(), msg);
        try {
            // LogPanel is looked up by name and reached through its static get() and its
            // addLog(String); if one of the caught reflective errors occurs, its stack trace is
            // printed and the line is still queued for the file below.
            Class<?> myLogClass = Class.forName("com.ralterio.meeting.base.log.log.LogPanel");
            Method getLogMethod = myLogClass.getMethod("get");
            Object myLogResult = getLogMethod.invoke(null);
            Method addLogMethod = myLogResult.getClass().getMethod("addLog", String.class);
            addLogMethod.invoke(myLogResult, formattedMsg);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        this.writer.setLine(logLevel.name() + "  " + msg);
    }

    /**
     * Runs on the writer thread for each queued line; every call reopens main.log in append mode
     * and closes it again, so nothing stays buffered between lines.
     */
    public static void writeLog(String logString) {
        Date now = new Date();
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = MiguVideoApplicaition.instance.getExternalCacheDir().getPath() + File.separator + "log";
        } else {
            path = MiguVideoApplicaition.instance.getCacheDir().getPath() + File.separator + "log";
        }

        String logMessage = dateTimeFormat.format(now) + "    " + logString + "\n";
        String fileName = path + File.separator + "main" + ".log";
        try {
            File logFile = ensureLogFile(fileName);
            long oldSize = logFile.length();
            // The check adds the file's byte length to the message's char count, taken before the
            // version prefix is added, and compares it with 5242880 (5 × 1024 × 1024); e.g. a
            // 5242800-byte file plus a 100-char message gives 5242900, which triggers rotation.
            long newSize = logMessage.length();
            long fullSize = oldSize + newSize;
            if (fullSize > 5242880) { //如果文件的大小大于5M，需要创建存储的文件
                String archiveName = createArchiveName();
                // After the rename, ensureLogFile creates a fresh empty main.log at the same path,
                // so the current line goes into the new file.
                logFile.renameTo(new File(path + File.separator + archiveName + ".log"));
                logFile = ensureLogFile(fileName);

                List logFileList = new ArrayList();
                // Files are collected recursively from the log folder, including the new main.log;
                // after sorting with FileTimeComparator, those at index 5 and above are deleted,
                // so whichever five sort first survive.
                listLogFiles(path, logFileList);
                if (!logFileList.isEmpty()) {
                    Collections.sort(logFileList, new FileTimeComparator());
                }

                int i = 0;
                //排序后只保留前5个文件，其余的删除
                for (Iterator iterator = logFileList.iterator(); iterator.hasNext(); ++i) {
                    File f = (File) iterator.next();
                    if (i >= 5) {
                        f.delete();
                    }
                }
            }

            FileWriter fileWriter = new FileWriter(logFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try {
            // The version name is fetched once and cached in the static field; while the lookup
            // returns empty it is retried on each write, and lines go out without the prefix.
            if (TextUtils.isEmpty(versionName)) {
                versionName = ActivityUtil.getVersionName(MiguVideoApplicaition.getInstance());
            }

            if (!TextUtils.isEmpty(versionName)) {
                logMessage = "versionName:" + versionName + "\t" + logMessage;
            }

            bufferedWriter.write(logMessage);
            } finally {
                bufferedWriter.close();
                fileWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks path depth-first, adding every plain file from it and all its subfolders into fileList
     * and returning that same list; a path that isn't a directory leaves the list unchanged.
     */
    public static List<File> listLogFiles(String path, List<File> fileList) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] fileNameList = file.listFiles();

            for (File f : fileNameList) {
                if (f.isDirectory()) {
                    listLogFiles(f.getAbsolutePath(), fileList);
                } else {
                    fileList.add(f);
                }
            }
        }

        return fileList;
    }

    /**
     * Creates missing parent folders and then the file itself; creation errors are swallowed, so
     * the returned File may not exist, and opening it then fails inside writeLog's catch.
     */
    public static File ensureLogFile(String fileName) {
        File f = new File(fileName);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        f = new File(fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return f;
    }

    /**
     * Names take the form Ralterio_yyyyMMdd_HHmm, so archives made within the same minute share
     * a name.
     */
    public static String createArchiveName() {
        Date now = new Date();
        return "Ralterio_" + DateUtils.formatDate(now, "yyyyMMdd") + "_" + DateUtils.formatDate(now, "HHmm");
    }

    private static SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

    // 日志(DEBUG/INFO/WARN/ERROR)等级枚举定义
    public static enum LogLevel {
        DEBUG, INFO, WARN, ERROR;

        LogLevel() {
        }
    }

    /**
     * Single consumer of pending: producers call setLine from any thread, and run drains the queue
     * while holding lock, marking itself busy so producers skip the notify while it is already
     * writing.
     */
    public class LogWriterThread extends Thread {
        /**
         * Starts true from the constructor, so lines queued before run first takes the lock send
         * no notify; they wait in the queue and run picks them up on its first pass.
         */
        public volatile boolean busy = false;
        public Object lock = new Object();
        public ConcurrentLinkedQueue<String> pending = new ConcurrentLinkedQueue();

        public LogWriterThread() {
            this.busy = true;
        }

        public void setLine(String line) {
            this.pending.add(line);
            if (!this.busy) {
                this.wakeUp();
            }

        }

        public void wakeUp() {
            synchronized (this.lock) {
                this.lock.notify();
            }
        }

        @Override
        public void run() {
            while (true) {
                // Because lock is held for the whole drain, wakeUp's notify can only land once run
                // is inside wait, which releases the lock.
                synchronized (this.lock) {
                    this.busy = true;

                    while (!this.pending.isEmpty()) {
                        try {
                            String line = this.pending.poll();

                            try {
                                writeLog(line);
                            } catch (Exception ignored) {
                                // 写入失败时忽略该条日志
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.busy = false;

                    try {
                        // Rechecking under the lock catches a line added after the drain while
                        // busy was still true, which sent no notify; without it that line would
                        // sit until the next setLine.
                        if (this.pending.isEmpty()) {
                            this.lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
