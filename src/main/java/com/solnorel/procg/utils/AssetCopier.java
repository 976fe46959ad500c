/*
 * Copies a file or directory tree from the APK assets to a filesystem path on a background thread,
 * and reports the outcome on the main thread. copyAssets stores both paths and runs copyTask on a
 * one-thread executor. copyTask walks the assets recursively, and any exception clears success and
 * records its message. A main-looper Handler then calls the Callback and drops the shared instance
 * and its context, so getInstance builds a fresh copier for the next copy. The Callback must be
 * set before the result message is handled, or the result is not delivered.
 */
package com.solnorel.procg.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AssetCopier {


    /**
     * 复制文件的线程池
     */
    private ThreadPoolExecutor executor;
    /**
     * Written on the worker and read after the walk; each run starts it as true, and any failed
     * step clears it.
     */
    private volatile boolean success;
    private String errorMessage;
    private Context context;
    private Callback callback;
    private String assetPath, targetPath;
    /**
     * Created lazily in getInstance and reset to null by the handler after each copy.
     */
    private static AssetCopier instance;

    public static AssetCopier getInstance(Context context){
        if(instance == null){
            synchronized (AssetCopier.class){
                if(instance == null){
                    instance = new AssetCopier(context);
                }
            }
        }
        return instance;
    }

    /**
     * The context is held until the copy result has been delivered.
     */
    private AssetCopier(Context context){
        this.context = context;

    }

    public AssetCopier copyAssets(String assetPath, String targetPath){
        this.assetPath = assetPath;
        this.targetPath = targetPath;
        // One core thread with an unbounded queue runs the task. Calling shutdown right after lets
        // the queued task finish and then ends the pool.
        executor = new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        // The Thread object is given to the executor as a plain Runnable. Its run method therefore
        // executes copyTask on the pool's worker rather than on a separately started thread.
        executor.execute(Executors.defaultThreadFactory().newThread(copyTask));
        executor.shutdown();
        return this;
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }
    //在主线程回调拷贝结果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                // What 1 signals success; what 0 carries the error message in obj.
                if (msg.what == 1) {
                    callback.onSuccess();
                }
                if (msg.what == 0) {
                    callback.onFailed(msg.obj.toString());
                }
            }
            executor.remove(copyTask);
            context = null;
            // Clearing the singleton releases the stored context.
            instance = null;
        }
    };
    //拷贝任务
    private Runnable copyTask = new Runnable() {
        @Override
        public void run() {
            success = true;
            copyAssetFiles(context, assetPath, targetPath);
            if (success) {
                handler.obtainMessage(1).sendToTarget();
            }else{
                handler.obtainMessage(0, errorMessage).sendToTarget();
            }
        }
    };

    /**
     * 把assets下面的文件复制到手机指定的文件夹下面
     */
    private void copyAssetFiles(Context context, String assetsPath, String targetPath) {
        try {
            // An asset path with entries is treated as a directory. An empty list means a file, or
            // a missing path, which then fails when it is opened.
            String fileList[] = context.getAssets().list(assetsPath);//获取assets目录下的所有文件及目录名
            if (fileList.length > 0) {//如果是目录
                File target = new File(targetPath);
                if (!target.exists()) {
                    //如果文件路径不存在
                    target.mkdirs();//创建文件夹
                }
                for (String fileName : fileList) {
                    // An empty asset path is the assets root, so children are named without a
                    // leading separator: child "fonts" of "" becomes "fonts", but of "data"
                    // becomes "data/fonts".
                    if (!"".equals(assetsPath)) {
                        String source = assetsPath + File.separator + fileName;
                        String result = targetPath + File.separator + fileName;
                        copyAssetFiles(context, source, result);
                    } else {
                        copyAssetFiles(context, fileName, targetPath + File.separator + fileName);
                    }
                }
            } else {//如果是文件
                File file = new File(targetPath);
                try (InputStream inputStream = context.getAssets().open(assetsPath);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    int len = -1;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks; try-with-resources closes both streams even when a
                    // read or write fails.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }
            }
        } catch (Exception e) {
            // Errors are recorded, not rethrown, so the surrounding directory loop continues with
            // the remaining entries and only the last message is kept.
            e.printStackTrace();
            errorMessage = e.getMessage();
            success = false;
        }
    }

    public interface Callback{
        void onSuccess();
        void onFailed(String message);
    }
}
