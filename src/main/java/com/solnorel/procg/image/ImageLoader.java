package com.solnorel.procg.image;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import c.b.c.d.k_2;
import c.b.h.b.q;
import c.b.h.c.f_2;
import c.b.h.d.h_2;
import c.b.h.k.d_2;

import com.facebook.drawee.backends.pipeline.c_2;
import com.facebook.drawee.backends.pipeline.e_2;
import com.facebook.drawee.d.r;
import com.facebook.drawee.view.SimpleDraweeView;
import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;
import com.solnorel.procg.utils.AppLogger;

/**
 * Wraps one shared image pipeline that is created lazily and kept in a static field for the life
 * of the process.
 */
public class ImageLoader {

    private static h_2 imagePipeline;

    /**
     * maxMemory() returns a long, so casting to int only holds for heaps under 2 GB.
     */
    private static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap; for example, a 256 MB heap gives 67,108,864 bytes (64 MB).
     */
    public static final int memoryCacheBytes = maxHeapBytes/4;

    public static void init(){
        if (imagePipeline == null){
            imagePipeline = createImagePipeline(AppApplication.getAppContext());
        }

        // This line runs on every call, even when the pipeline already exists.
        c_2.a(AppApplication.getAppContext(), imagePipeline);
    }

    /*************************** image loading ***************************/

    public static void loadImage(SimpleDraweeView image, String url){

        try{
            // Callers need not call init() first; the first load builds the pipeline.
            if (imagePipeline == null){
                ImageLoader.init();
            }

            if (ImageLoader.isNewUrl(image, url)){
                // The tag is stored before the controller is built, so if a later step throws,
                // another call with the same url is treated as already loaded and skipped.
                image.setTag(R.id.simple_drawee_view,url);

                e_2 controller = (e_2) c_2.a();
                controller.a(true);
                controller.b(d_2.b(Uri.parse(url)).a(f_2.e()).a());
                e_2 builder =  (e_2) controller;
                com.facebook.drawee.b.a_2 controller2 =  builder.build();
                com.facebook.drawee.e.a_2 hierarchy = image.getHierarchy();
                if (!hierarchy.b()){
                    hierarchy.b(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), r.b_2.c);
                }
                hierarchy.a(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), r.b_2.c);
                hierarchy.a(500);
                image.setHierarchy(hierarchy);
                image.setController(controller2);
            }
        }catch (Exception exp) {
            AppLogger.logTagged("setAsynImage",exp.toString());
        }
    }

    private static h_2 createImagePipeline(Context context){
        int memoryCacheParams = memoryCacheBytes; // 内存缓存中总图片的最大大小,以字节为单位。
        // Both byte limits share the same quarter-heap value, and the count limits are left
        // unbounded.
        final q mBitmapCacheParams = new q(
                memoryCacheParams,                         // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中图片的最大数量。
                memoryCacheParams,                         // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,                        // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); 						// 内存缓存中单个图片的最大大小。

        k_2<q> bitmapCacheParamsSupplier = new k_2<q>() {
            // The same instance is returned every time, so the limits never change after creation.
            public q get() {
                return mBitmapCacheParams;
            }
        };

        // This cache lives under the app's private cache directory and holds 20 MB in total
        // (20,971,520 bytes).
        c.b.b.b.c_2 mainDiskCacheConfig = c.b.b.b.c_2.a(AppApplication.getAppContext())
                .a(context.getApplicationContext().getCacheDir()) 	// 缓存图片基路径
                .a("imagepipeline_small_cache")						// 内部图片缓存目录名
                .a(20 * 1024 * 1024L) 	// 总最大值
                .b(10 * 1024 * 1024L)  	// 低磁盘空间缓存的最大值
                .c(5 * 1024 * 1024L)
                .a();

        // This cache lives under external storage root, so it needs that storage to be present and
        // writable.
        c.b.b.b.c_2 mainDiskCacheConfig2 = c.b.b.b.c_2.a(AppApplication.getAppContext())
                .a(Environment.getExternalStorageDirectory().getAbsoluteFile()) // 缓存图片基路径
                .a("imagepipeline_default_cache")        // 内部图片缓存目录名
                .a(50 * 1024 * 1024L)     // 总最大值
                .b(30 * 1024 * 1024L)  // 低磁盘空间缓存的最大值
                .c(10 * 1024 * 1024L)
                .a();

        h_2.b_2 newbuilder = h_2.b(context);
        newbuilder.a(bitmapCacheParamsSupplier);

        newbuilder.a(mainDiskCacheConfig2);
        newbuilder.b(mainDiskCacheConfig);

        return newbuilder.a();
    }

    public static void loadImageWithListeners(SimpleDraweeView image, String url, com.facebook.drawee.b.c_2<c.b.h.h.f_2> listener, c.b.h.k.e_2 listener2){

        try{
            if (imagePipeline == null){
                ImageLoader.init();
            }

            // Same flow as loadImage, except the first listener goes on the controller and the
            // second on the request.
            if (ImageLoader.isNewUrl(image, url)){
                image.setTag(R.id.simple_drawee_view,url);

                e_2 controller = (e_2) c_2.a();
                controller.a(true);
                controller.a(listener);
                controller.b(d_2.b(Uri.parse(url)).a(f_2.e()).a(listener2).a());
                e_2 builder =  (e_2) controller;
                com.facebook.drawee.b.a_2 controller2 =  builder.build();
                com.facebook.drawee.e.a_2 hierarchy = image.getHierarchy();
                if (!hierarchy.b()){
                    hierarchy.b(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), r.b_2.c);
                }
                hierarchy.a(ContextCompat.getDrawable(AppApplication.getAppContext(), R.drawable.lego_load_over_default), r.b_2.c);
                hierarchy.a(500);
                image.setHierarchy(hierarchy);
                image.setController(controller2);
            }
        }catch (Exception exp) {
            AppLogger.logTagged("setAsynImage",exp.toString());
        }
    }

    public static boolean isNewUrl(SimpleDraweeView image, String url){

        // An empty url never loads.
        if (TextUtils.isEmpty(url)){
            return false;
        }

        // A tag that was never set concatenates to "null", not "", so this returns false only for
        // a tag set to an empty string.
        if (TextUtils.isEmpty(image.getTag(R.id.simple_drawee_view)+"")){
            return false;
        }

        if (!(image.getTag(R.id.simple_drawee_view)+"").equals(url)){
            return true;
        }

        return false;
    }
}
