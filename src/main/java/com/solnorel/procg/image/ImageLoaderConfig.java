/*
 * Configures Universal Image Loader. initImageLoader builds a configuration with a memory cache
 * sized from the device memory class, a disk cache capped by size and file count, and three worker
 * threads taking tasks LIFO, then initialises the library's singleton with it. The ImageLoader
 * used here is the imported Universal Image Loader class, not the Fresco-based ImageLoader in this
 * package.
 */
package com.solnorel.procg.image;

import android.app.ActivityManager;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;

import java.util.Collections;
import java.util.LinkedList;

public class ImageLoaderConfig {

    /**
     * The memory class is in megabytes; multiplying by 1048576 gives bytes, and an eighth of that
     * goes to the cache, so a memory class of 192 gives 25165824 bytes.
     */
    private static final int memoryCacheSize = (((ActivityManager) AppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE))
            .getMemoryClass() * 1048576) / 8;

    /**
     * Holds the configuration built by the latest initImageLoader call and stays null until then.
     */
    private static ImageLoaderConfiguration configuration = null;

    // These objects are built when the class loads but are not kept
    static {
        new EmptyImageConfig();
        Collections.synchronizedList(new LinkedList<>());

        // Both builders set the same default drawable for loading, an empty URI and failure, with
        // memory and disk caching and EXIF handling turned on.
        new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lego_load_over_default)
                .showImageForEmptyUri(R.drawable.lego_load_over_default)
                .showImageOnFail(R.drawable.lego_load_over_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lego_load_over_default)
                .showImageForEmptyUri(R.drawable.lego_load_over_default)
                .showImageOnFail(R.drawable.lego_load_over_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static void initImageLoader(){
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(AppApplication.getAppContext());
        builder.writeDebugLogs();
        // Worker threads run at priority 3, and at most three run at once.
        builder.threadPriority(3);
        builder.threadPoolSize(3);
        // Keeps only one decoded size per image URI in memory instead of several.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCacheSize(memoryCacheSize);
        // The disk cache is bounded both by 200 MB and by 50 files, and each file is named by the
        // MD5 of the image URI.
        builder.diskCacheSize(200 * 1024 * 1024);
        builder.diskCacheFileCount(50);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // The newest queued requests are served first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        configuration = builder.build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Adds nothing, so every callback is SimpleImageLoadingListener's empty implementation.
     */
    private static class EmptyImageConfig extends SimpleImageLoadingListener{

    }
}
