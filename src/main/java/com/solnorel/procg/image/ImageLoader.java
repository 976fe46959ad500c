/*
 * Loads remote images into Fresco SimpleDraweeViews and builds the Fresco pipeline configuration
 * on first use. Each load call first runs init if needed, then asks isNewUrl whether the URL
 * differs from the one stored in the view's simple_drawee_view tag. Only then does it record the
 * URL, build a controller with auto-played animations and EXIF-based rotation, set the
 * placeholder, failure image and fade, and attach it. The tag is the only per-view state, and it
 * is cleared when any step throws, so a failed URL can be requested again. The load overloads
 * forward to the two loaders.
 */
package com.solnorel.procg.image;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.utils.AppLogger;

public class ImageLoader {

    /**
     * Built once by init and then reused; both loaders test it for null to decide whether Fresco
     * still has to be set up.
     */
    private static ImagePipelineConfig imagePipeline;

    /**
     * The heap limit is cast to int, and a quarter of it bounds the bitmap memory cache; for
     * example, a 256 MB heap (268435456 bytes) gives 67108864 bytes.
     */
    private static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();
    public static final int memoryCacheBytes = maxHeapBytes/4;

    /**
     * The configuration is created only on the first call, but Fresco.initialize is invoked on
     * every call with that same configuration.
     */
    public static void init(){
        if (imagePipeline == null){
            imagePipeline = createImagePipeline(AppApplication.getAppContext());
        }

        Fresco.initialize(AppApplication.getAppContext(), imagePipeline);
    }

    /*************************** image loading ***************************/

    public static void loadImage(SimpleDraweeView image, String url){

        try{
            // Lazy start: a load that comes before any explicit init sets up Fresco here.
            if (imagePipeline == null){
                ImageLoader.init();
            }

            if (ImageLoader.isNewUrl(image, url)){
                // The tag is stored before the controller is built; a later step that throws clears
                // it, so another call with the same url loads again.
                image.setTag(R.id.simple_drawee_view,url);

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setAutoPlayAnimations(true);
                // The request decodes from the parsed URL, and autoRotate applies the image's EXIF
                // orientation; animated images start playing once loaded.
                builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotate()).build());
                AbstractDraweeController controller =  builder.build();
                GenericDraweeHierarchy hierarchy = image.getHierarchy();
                // A placeholder already on the hierarchy, for example one from layout XML, is
                // kept; only a view without one gets the default drawable.
                if (!hierarchy.hasPlaceholderImage()){
                    hierarchy.setPlaceholderImage(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), ScalingUtils.ScaleType.CENTER_INSIDE);
                }
                // Unlike the placeholder, the failure image is overwritten on every new load, and
                // images fade in over 500 ms.
                hierarchy.setFailureImage(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), ScalingUtils.ScaleType.CENTER_INSIDE);
                hierarchy.setFadeDuration(500);
                image.setHierarchy(hierarchy);
                image.setController(controller);
            }
        }catch (Exception exp) {
            image.setTag(R.id.simple_drawee_view, null);
            AppLogger.logTagged("setAsynImage",exp.toString());
        }
    }

    /**
     * Builds the pipeline configuration: a bitmap memory cache sized by memoryCacheBytes, plus two
     * disk caches, a small-image one in the app cache directory and a main one under external
     * storage.
     */
    private static ImagePipelineConfig createImagePipeline(Context context){
        // Only the byte limits bind, because the image-count limits and the single-image size are
        // Integer.MAX_VALUE; the eviction queue has its own cap of memoryCacheBytes.
        final MemoryCacheParams mBitmapCacheParams = new MemoryCacheParams(
                memoryCacheBytes,                          // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中图片的最大数量。
                memoryCacheBytes,                          // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); 						// 内存缓存中单个图片的最大大小。

        // Returns the same params object every time, so the cache limits stay fixed once the
        // pipeline is built.
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            public MemoryCacheParams get() {
                return mBitmapCacheParams;
            }
        };

        // Small images are capped at 20 MB, falling to 10 MB when disk space is low and to 5 MB
        // when it is very low.
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig.newBuilder(AppApplication.getAppContext())
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir()) 	// 缓存图片基路径
                .setBaseDirectoryName("imagepipeline_small_cache")						// 内部图片缓存目录名
                .setMaxCacheSize(20 * 1024 * 1024L) 	// 总最大值
                .setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024L)  	// 低磁盘空间缓存的最大值
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * 1024 * 1024L)
                .build();

        // The main cache sits under the root of external storage, with limits of 50 MB, 30 MB and
        // 10 MB for normal, low and very low disk space.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(AppApplication.getAppContext())
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile()) // 缓存图片基路径
                .setBaseDirectoryName("imagepipeline_default_cache")        // 内部图片缓存目录名
                .setMaxCacheSize(50 * 1024 * 1024L)     // 总最大值
                .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024L)  // 低磁盘空间缓存的最大值
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024L)
                .build();

        ImagePipelineConfig.Builder newbuilder = ImagePipelineConfig.newBuilder(context);
        newbuilder.setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier);
        // Selects buffer-backed memory chunks for the pipeline's pooled byte buffers.
        newbuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);

        newbuilder.setMainDiskCacheConfig(mainDiskCacheConfig);
        newbuilder.setSmallImageDiskCacheConfig(smallImageDiskCacheConfig);

        return newbuilder.build();
    }

    /**
     * Like loadImage, but the caller can observe the load through listener and transform the
     * decoded bitmap through postprocessor; the three-argument load passes a null postprocessor.
     */
    public static void loadImageWithListeners(SimpleDraweeView image, String url, BaseControllerListener<ImageInfo> listener, Postprocessor postprocessor){

        try{
            if (imagePipeline == null){
                ImageLoader.init();
            }

            // Same flow as loadImage, except the listener goes on the controller and the
            // postprocessor on the request.
            if (ImageLoader.isNewUrl(image, url)){
                image.setTag(R.id.simple_drawee_view,url);

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setAutoPlayAnimations(true);
                builder.setControllerListener(listener);
                builder.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(RotationOptions.autoRotate()).setPostprocessor(postprocessor).build());
                AbstractDraweeController controller =  builder.build();
                GenericDraweeHierarchy hierarchy = image.getHierarchy();
                if (!hierarchy.hasPlaceholderImage()){
                    hierarchy.setPlaceholderImage(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), ScalingUtils.ScaleType.CENTER_INSIDE);
                }
                hierarchy.setFailureImage(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), ScalingUtils.ScaleType.CENTER_INSIDE);
                hierarchy.setFadeDuration(500);
                image.setHierarchy(hierarchy);
                image.setController(controller);
            }
        }catch (Exception exp) {
            image.setTag(R.id.simple_drawee_view, null);
            AppLogger.logTagged("setAsynImage",exp.toString());
        }
    }

    /**
     * Forwards unchanged to loadImage.
     */
    public static void load(SimpleDraweeView image, String url){
        loadImage(image, url);
    }

    /**
     * Forwards to loadImageWithListeners with no postprocessor.
     */
    public static void load(SimpleDraweeView image, String url, BaseControllerListener<ImageInfo> listener){
        loadImageWithListeners(image, url, listener, null);
    }

    /**
     * Decides whether a load should run: it returns true only when url is non-empty and differs
     * from the tag's string form.
     */
    public static boolean isNewUrl(SimpleDraweeView image, String url){

        // A null or empty url never loads, and the view keeps whatever it showed.
        if (TextUtils.isEmpty(url)){
            return false;
        }

        // The tag is concatenated with an empty string, so a null tag becomes the text "null" and
        // passes this check; only a tag whose string form is empty, such as "", stops the load
        // here.
        if (TextUtils.isEmpty(image.getTag(R.id.simple_drawee_view)+"")){
            return false;
        }

        if (!(image.getTag(R.id.simple_drawee_view)+"").equals(url)){
            return true;
        }

        return false;
    }
}
