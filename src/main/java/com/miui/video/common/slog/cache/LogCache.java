/*
 * Buffers text entries in files under one directory and periodically passes them to send
 * listeners, with all file work running on one HandlerThread. cache() only posts a message; the
 * handler then appends the entry, followed by a divider, to an ".append" file that is still under
 * the size limit. Each scan message re-posts itself, locks oversize append files by adding
 * ".lock", parses each locked file back into entries for every listener, marks handled files with
 * ".done" and deletes done files. Because every step runs in handleMessage on the same looper,
 * appends and scans run one at a time; startIntervalScan starts the scan cycle.
 */
package com.miui.video.common.slog.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地Log缓存组件.缓存不同的log到本地文件,分为4个阶段
 * 1.Append Phase ： 增加log阶段.
 * 2.Lock Phase：文件的长度超过lockFileLength时，进入锁定阶段,防止此文件的再次写入
 * 3.Done Mask Phase，当文件发送成功后，将此文件的后缀设置成Done作为标记,进入Done标记阶段
 * 4.Delete Phase：发送完毕并且Done Phase结束的文件，进入删除阶段，彻底删除
 *
 * 组件的调用先后顺序为 构建
 * 构造方法 {@link LogCache.Builder#Builder(String, HandlerThread, List)} 用于指定缓存文件名的路径，以及发送的接口回调
 * {@link LogCache.OnSendListener#onSend(List)} 执行过程中需要执行发送的接口，如果发送失败，支持返回部分发送失败的部分，组件会自动记录
 * {@link LogCache.Builder#Builder(String, HandlerThread, List)} 构造方法中HandlerThread的参数允许自己构建和提供，
 * 以便在耗时较长的业务处理在线程中。其余的配置专用于配置调度滑动的时间 {@link com.miui.video.common.slog.cache.LogCache.Builder#scanIntervalMillis(long)},
 * 以及{@link com.miui.video.common.slog.cache.LogCache.Builder#lockFileLenght(long)}定义区分文件是否开始锁定阶段的长度
 * 配置enableLog是否打印内部的log
 *
 * 使用阶段，调用{@link com.miui.video.common.slog.cache.LogCache#startIntervalScan()}开启定时器调度
 * 使用{@link LogCache#cache(String)} 增加要缓存的数据
 */
public class LogCache {

    private static final String TAG = "Report-LogCache";
    private CacheHandler cacheHandler;
    private HandlerThread handlerThread;
    /**
     * These defaults are always overwritten by the constructor; Builder supplies the same values.
     */
    private long scanIntervalMillis = 30 * 1000;
    /**
     * Compared with File.length(), so the default limit is 5 * 1024 = 5120 bytes.
     */
    private long lockFileLength = 5 * 1024;

    /**
     * Separates entries inside a cache file; on reading, an entry that itself contains this text
     * comes back as several entries.
     */
    private static final String ENTITY_DIVIDER = "@#!#@";
    /**
     * Suffixes are appended to the existing name, so a file goes from "n.append" to
     * "n.append.lock" to "n.append.lock.done"; scans match on the name ending.
     */
    private static final String SUFFIX_APPEND = ".append";
    private static final String SUFFIX_LOCK = ".lock";
    private static final String SUFFIX_DONE = ".done";
    private String cacheDirPath;
    private List<OnSendListener> onSendListenerList;
    private boolean enableLog = false;

    private LogCache(String cacheDirPath, long scanIntervalMillis, long lockFileLength, HandlerThread handlerThread,
                     List<OnSendListener> onSendListenerList, boolean enableLog) {
        this.cacheDirPath = cacheDirPath;
        this.scanIntervalMillis = scanIntervalMillis;
        this.lockFileLength = lockFileLength;
        this.handlerThread = handlerThread;
        this.onSendListenerList = onSendListenerList;
        this.enableLog = enableLog;
        // getLooper on the next line needs a started thread, so a thread the caller has not
        // started is started here.
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        this.cacheHandler = new CacheHandler(handlerThread.getLooper());
        // Creates the cache directory, or replaces a plain file at that path, before the first
        // message arrives.
        Utils.ensureFileDir(new File(cacheDirPath), enableLog);
    }

    /**
     * 开始时间扫描的周期控制
     */
    public void startIntervalScan() {
        // The first scan runs after one interval, not immediately; each scan then re-posts itself,
        // so every call to this method starts another self-sustaining chain.
        cacheHandler.sendScanMsg(scanIntervalMillis);
    }

    /**
     * 统一管理Msg
     * CacheEvent事件
     * Scan事件
     */
    private class CacheHandler extends Handler {
        private static final String KEY_DATA = "key_data";
        private static final int MSG_CACHE_EVENT = 1;
        private static final int MSG_SCAN = 2;

        CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (enableLog) {
                Log.d(TAG, "handleMessage is called");
            }
            Bundle data = msg.getData();
            //保证路径和文件
            Utils.ensureFileDir(new File(cacheDirPath), enableLog);
            switch (msg.what) {
                case MSG_CACHE_EVENT:
                    if (enableLog) {
                        Log.d(TAG, "msg cache event");
                    }
                    String cacheEvent = data.getString(KEY_DATA);
                    doCache(cacheEvent);
                    break;
                case MSG_SCAN:
                    if (enableLog) {
                        Log.d(TAG, "msg scan");
                    }
                    // Posting the next scan before doing the work keeps the cycle going even if a
                    // later step throws.
                    sendScanMsg(scanIntervalMillis);
                    // Locking runs first so files that just crossed the limit are sent in this
                    // same pass, and sending runs before deletion so files marked done now are
                    // deleted in this pass too.
                    scanAppendFileAndLock();
                    scanLockFileAndSend();
                    scanDoneFileAndDelete();
                    break;
            }
        }

        private void sendCacheMsg(String msg, long delayMillis) {
            if (enableLog) {
                Log.d(TAG, "sendCacheMsg is called :  cacheDirPath = " + cacheDirPath + "; data = " + msg + "; delay = " + delayMillis);
            }
            Bundle data = new Bundle();
            // Stored as a Serializable and read back with getString in handleMessage.
            data.putSerializable(KEY_DATA, msg);
            sendMessage(MSG_CACHE_EVENT, data, delayMillis);
        }

        private void sendScanMsg(long delayMillis) {
            if (enableLog) {
                Log.d(TAG, "sendScanMsg is called : cacheDirPath = " + cacheDirPath + "; delay = " + delayMillis);
            }
            Bundle data = new Bundle();
            sendMessage(MSG_SCAN, data, delayMillis);
        }

        private void sendMessage(int what, Bundle data, long delayMillis) {
            Message msg = Message.obtain();
            msg.setData(data);
            msg.what = what;
            // A delay of 0 still queues the message behind any messages already pending on this
            // handler.
            sendMessageDelayed(msg, delayMillis);
        }
    }


    /**
     * 缓存的调用入口
     * @param data
     */
    public void cache(String data) {
        if (enableLog) {
            Log.d(TAG, "cache is called : data = " + data + "; cacheDirPath = " + cacheDirPath);
        }
        // Empty or null input is only logged, not rejected; it is still posted and cached.
        if (data == null || "".equals(data)) {
            if (enableLog) {
                Log.d(TAG, "cache data is empty");
            }
        }
        // The caller returns right away; the file write happens later on the handler thread.
        cacheHandler.sendCacheMsg(data, 0L);
    }

    /**
     * 缓存策略:追加到第一个长度未超限的append文件,
     * 如果不存在这样的文件,则新建append文件后追加
     *
     * @param data
     */
    private boolean doCache(String data) {
        if (enableLog) {
            Log.d(TAG, "doCache single data = " + data);
        }
        File targetFile = getCacheTargetFile();
        // Returns false when no writable append file could be found or created.
        return targetFile == null ? false : appendStringToFile(data + ENTITY_DIVIDER, targetFile);
    }

    private boolean doCache(List<String> dataList) {
        if (enableLog) {
            Log.d(TAG, "doCache list data" + dataList);
        }
        File targetFile = getCacheTargetFile();
        // Writes all entries in one append, each followed by the divider; send uses this to
        // re-cache failed entries.
        return targetFile == null ? false : appendStringToFile(mergeString(dataList), targetFile);
    }

    /**
     * 获取缓存文件方法,1.不存在任何append文件，则直接新建
     * 2.如果存在，返回第一个长度小于lockFileLength的append文件,超限的文件加上lock后缀
     * 3.如果所有append文件的长度均超限，则新建append文件
     *
     * @return
     */
    private File getCacheTargetFile() {
        if (enableLog) {
            Log.d(TAG, "getCacheTargetFile is called");
        }
        //对于append阶段,文件的顺序无所谓
        List<File> appendFileList = Utils.scanFileBySuffix(SUFFIX_APPEND, cacheDirPath, enableLog);
        if (appendFileList != null && appendFileList.size() > 0) {
            File result = null;
            for (File file : appendFileList) {
                // Strict less-than: a file of exactly 5120 bytes with the default limit is not
                // chosen and is renamed to ".lock" in the else branch.
                if (file.length() < lockFileLength) {
                    result = file;
                    break;//符合标准第一个append文件,直接break
                } else {
                    Utils.addFileSuffix(file, SUFFIX_LOCK, enableLog);
                }
            }
            if (result == null) {//lock了所有文件,新建文件
                result = Utils.createCacheFile(SUFFIX_APPEND, cacheDirPath, enableLog);
            }
            return result;
        } else {//文件夹为空,新建文件
            return Utils.createCacheFile(SUFFIX_APPEND, cacheDirPath, enableLog);
        }
    }


    /**
     * 向指定的文件追加写入一个数据
     * @param data
     * @param appendFile
     * @return
     */
    private boolean appendStringToFile(String data, File appendFile) {
        if (enableLog) {
            Log.d(TAG, "appendStringToFile is called: data = " + data + "; appendFile = " + (appendFile == null ? "" : appendFile.toString()));
        }
        if (appendFile == null || !appendFile.exists()) {
            if (enableLog) {
                Log.d(TAG, "appendStringToFile File Not Exist");
            }
            return false;
        }
        if (enableLog) {
            Log.d(TAG, "appendStringToFile: " + appendFile + " is exist");
        }
        boolean isSuccess = false;
        byte[] linesBuffer = data.getBytes();
        FileOutputStream fileOutputStream = null;
        try {
            // Opened in append mode, so earlier entries in the file are kept.
            fileOutputStream = new FileOutputStream(appendFile, true);
            fileOutputStream.write(linesBuffer);
            fileOutputStream.flush();
            isSuccess = true;
            if (enableLog) {
                Log.d(TAG, "appendStringToFile file = " + appendFile + " success");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (enableLog) {
                Log.d(TAG, "appendStringToFile file = "+appendFile + " FAIL");
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }



    /**
     * Reads a locked file, offers its entries to each listener, and renames or keeps the file
     * according to the failure lists the listeners return.
     */
    private void send(File file) {
        if (enableLog) {
            Log.d(TAG, "send is call file = " + file + " cacheDirPath = " + cacheDirPath + " on Thread " + Thread.currentThread());
        }
        if (onSendListenerList == null) {
            return;
        }
        //将文件转化成字符串的list
        List<String> logEntityList = parseFileToStringList(file);
        if (logEntityList == null || onSendListenerList == null) {
            return;
        }
        List<String> retryList = new ArrayList<>();
        // Stays true only if every listener returns a failure list at least as long as the entry
        // list.
        boolean allListenerFail = true;
        for (OnSendListener sendListener : onSendListenerList) {
            if (enableLog) {
                Log.d(TAG, "send : sendListener = " + sendListener);
            }
            List<String> failList = sendListener.onSend(logEntityList);
            // A null or empty result means that listener delivered everything.
            if (failList != null && failList.size() > 0) {
                // Fewer failures than entries counts as a partial success; only the returned
                // entries are queued for retry.
                if (failList.size() < logEntityList.size()) {
                    if (enableLog) {
                        Log.d(TAG, "some send fail");
                    }
                    //some send fail
                    allListenerFail = false;
                    mergeFailList(retryList, failList);
                } else {
                    if (enableLog) {
                        Log.d(TAG, "all send fail");
                    }
                    //all send fail
                    mergeFailList(retryList, logEntityList);
                }
            } else {
                //all send success
                allListenerFail = false;
                if (enableLog) {
                    Log.d(TAG, "all send success");
                }
            }
        }
        // Example: listener A returns null and B returns [x] for entries [x, y]; retryList is [x]
        // and allListenerFail is false, so the file is marked done and x is written into an append
        // file, from where it is later offered to both listeners again.
        if (retryList.isEmpty()) {
            Utils.addFileSuffix(file, SUFFIX_DONE, enableLog);
        } else if (!allListenerFail) {
            Utils.addFileSuffix(file, SUFFIX_DONE, enableLog);
            doCache(retryList);
        }
        // When every listener failed everything, the file stays locked and is retried later.
    }

    /**
     * Adds each failed entity unless an equal one already in retryList can be matched, so each
     * entity ends up as many times as the largest count in any single listener's list; e.g.
     * retryList [a] plus failList [a, a, b] gives [a, a, b].
     */
    private void mergeFailList(List<String> retryList, List<String> failList) {
        List<String> pending = new ArrayList<>(retryList);
        for (String entity : failList) {
            if (!pending.remove(entity)) {
                retryList.add(entity);
            }
        }
    }

    private String mergeString(List<String> dataList) {
        // A null list yields an empty string, which appends nothing.
        if (dataList == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String data : dataList) {
            builder.append(data).append(ENTITY_DIVIDER);
        }
        return builder.toString();
    }

    /**
     * 内部数据转化,后续如果log的内部类型变化可以修改这方法
     *
     * @param file
     * @return
     */
    private List<String> parseFileToStringList(File file) {
        List<String> retList = null;
        if (enableLog) {
            Log.d(TAG, "parseFileToStringList is called");
        }
        if (file != null && file.exists()) {
            byte[] byteLog = Utils.loadFile(file.getPath(), enableLog);
            // With unreadable content null is returned, so send returns early and the file keeps
            // its ".lock" suffix for the next scan.
            if (byteLog == null) {
                if (enableLog) {
                    Log.d(TAG, "parseFileToStringList : fileBytes is null");
                }
            } else {
                String strLog = new String(byteLog, Charset.forName("UTF-8"));
                // The divider has no regex metacharacters, so split matches it literally; trailing
                // empty pieces are dropped by split.
                String[] logEntityStrs = strLog.split(ENTITY_DIVIDER);
                if (enableLog) {
                    Log.d(TAG, "parseFileToStringList : logStr = " + strLog + ", logEntityStrs size = " + logEntityStrs.length);
                }
                retList = new ArrayList<>();
                for (String logEntitStr : logEntityStrs) {
                    // Skips empty pieces left by adjacent or leading dividers; e.g.
                    // "a@#!#@@#!#@b@#!#@" gives [a, b].
                    if (!"".equals(logEntitStr)) {
                        retList.add(logEntitStr);
                    }
                }
                if (enableLog) {
                    Log.d(TAG, "parseFileToStringList : retList size = " + retList.size());
                }
            }
        } else {
            if (enableLog) {
                Log.d(TAG, "parseFileToStringList : file is null or not exist");
            }
        }
        // Null when the file is missing or unreadable; an empty list when the file holds no
        // entries.
        return retList;
    }


    /**
     * append阶段扫锁，如果发现append文件超限，则添加lock后缀
     * --------------------------append
     * runHandler {@link #scanAppendFileAndLock()}
     * ----------------------------------lock
     */
    private void scanAppendFileAndLock() {
        if (enableLog) {
            Log.d(TAG, "scanAppendFileAndLock : cacheDirPath = " + cacheDirPath + " on Thread " + Thread.currentThread());
        }
        List<File> appendFile = Utils.scanFileBySuffix(SUFFIX_APPEND, cacheDirPath, enableLog);
        if (appendFile == null || appendFile.size() <= 0) {
            if (enableLog) {
                Log.d(TAG, "scanAppendFileAndLock lock file is null");
            }
            return;
        }
        for (File file : appendFile) {
            if (enableLog) {
                Log.d(TAG, "scanAppendFileAndLock iterator : file = " + file + "file.length = " + file.length());
            }
            // Strict greater-than here: with the default limit a file of exactly 5120 bytes stays
            // in the append phase during the scan.
            if(file.exists() && file.length() > lockFileLength) {
                Utils.addFileSuffix(file, SUFFIX_LOCK, enableLog);
            }
        }
    }


    /**
     * lock阶段扫锁，如果发现lock文件，则发送，发送后添加done后缀
     * --------------------------lock
     * runHandler {@link #scanLockFileAndSend()}
     * ----------------------------------done
     */
    private void scanLockFileAndSend() {
        if (enableLog) {
            Log.d(TAG, "scanLockFileAndSend : cacheDirPath = " + cacheDirPath + " on Thread " + Thread.currentThread());
        }
        List<File> lockedFile = Utils.scanFileBySuffix(SUFFIX_LOCK, cacheDirPath, enableLog);
        if (lockedFile == null || lockedFile.size() <= 0) {
            if (enableLog) {
                Log.d(TAG, "scanLockFileAndSend lock file is null");
            }
            return;
        }
        // Listener calls run synchronously on the handler thread, so a slow listener delays every
        // queued cache message as well.
        for (File file : lockedFile) {
            send(file);
        }
    }

    /**
     * Done阶段扫锁，如果发现Done文件，则删除
     * runHandler {@link #scanDoneFileAndDelete()}
     * ----------------------------------delete
     */
    private void scanDoneFileAndDelete() {
        if (enableLog) {
            Log.d(TAG, "scanDoneFileAndDelete : cacheDirPath = " + cacheDirPath + " on Thread " + Thread.currentThread());
        }
        List<File> doneFile = Utils.scanFileBySuffix(SUFFIX_DONE, cacheDirPath, enableLog);
        if (doneFile == null || doneFile.size() <= 0) {
            if (enableLog) {
                Log.d(TAG, "scanDoneFileAndDelete done file is null");
            }
            return;
        }
        for (File file : doneFile) {
            if (file.exists()) {
                // The result of delete is ignored; a file that fails to delete is tried again on
                // the next scan.
                file.delete();
            }
        }
    }

    //---------------------对外接口------------------------

    /**
     * 实际的发送回调接口
     * 将需要发送的List，如果有失败。则返回
     */
    public interface OnSendListener {
        /**
         * @param entityList
         * @return 如果发送完毕,返回空，可直接删除此log文件
         * 如果不为空,则需要将返回的字符串修改进原本的文件,改变发送后缀
         */
        List<String> onSend(List<String> entityList);
    }

    /**
     * Collects settings whose defaults match LogCache's field initialisers; only the three
     * constructor arguments have no default.
     */
    public static class Builder {
        private String cacheDirPath;
        private HandlerThread handlerThread;
        //settings
        private long scanIntervalMillis = 30 * 1000;
        private long lockFileLength = 5 * 1024;
        private List<OnSendListener> onSendListenerList;
        private boolean enableLog = false;

        /**
         * @param cacheDirPath 缓存文件路径
         * @param handlerThread 线程，需要调度和执行 整个缓存的执行。
         * @param onSendListenerList 发送的接口，不能为空
         */
        public Builder(String cacheDirPath, HandlerThread handlerThread, List<OnSendListener> onSendListenerList) {
            this.cacheDirPath = cacheDirPath;
            this.handlerThread = handlerThread;
            this.onSendListenerList = onSendListenerList;
        }

        /**
         * @param lockFileLength 定义每个缓存文件的长度
         * @return
         */
        public Builder lockFileLenght(long lockFileLength) {
            this.lockFileLength = lockFileLength;
            return this;
        }

        /**
         * @param scanIntervalMillis 定义内部的调度时间
         * @return
         */
        public Builder scanIntervalMillis(long scanIntervalMillis) {
            this.scanIntervalMillis = scanIntervalMillis;
            return this;
        }

        /**
         * @param isEnable 是否打印内部调度的log,默认不开启
         * @return
         */
        public Builder enableLog(boolean isEnable) {
            enableLog = isEnable;
            return this;
        }

        public LogCache build(){
            // Each build starts the thread if needed, creates the directory and binds a new
            // handler, so two instances on one directory would scan the same files.
            return new LogCache(cacheDirPath, scanIntervalMillis, lockFileLength, handlerThread, onSendListenerList, enableLog);
        }

    }
}
