package com.solnorel.procg.image;

import android.app.ActivityManager;
import android.content.Context;

import c.c.a.a.a.c.c_2;
import c.c.a.b.d_2;

import com.solnorel.procg.AppApplication;
import com.solnorel.procg.R;

import java.util.Collections;
import java.util.LinkedList;

public class ImageLoaderConfig {

    /**
     * Uses an eighth of the memory class; for example, 192 MB gives 25,165,824 bytes. The app
     * context must exist before this class is first touched.
     */
    private static final int memoryCacheSize = (((ActivityManager) AppApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE))
            .getMemoryClass() * 1048576) / 8;

    private static d_2 loader = null;

    // These objects are built when the class loads but are not kept
    static {
        new EmptyImageConfig();
        Collections.synchronizedList(new LinkedList<>());

        new c.c.a.b.b_2.b_3()
                .c(R.drawable.lego_load_over_default)
                .a(R.drawable.lego_load_over_default)
                .b(R.drawable.lego_load_over_default)
                .a(true)
                .b(true)
                .c(true)
                .a();

        new c.c.a.b.b_2.b_3()
                .c(R.drawable.lego_load_over_default)
                .a(R.drawable.lego_load_over_default)
                .b(R.drawable.lego_load_over_default)
                .a(true)
                .b(true)
                .c(true)
                .a();
    }

    public static void initImageLoader(){
        d_2.b_2 builder = new d_2.b_2(AppApplication.getAppContext());
        builder.c();
        builder.e(3);
        builder.d(3);
        builder.b();
        builder.c(memoryCacheSize);
        // 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int.
        builder.b(200 * 1024 * 1024);
        builder.a(50);
        builder.a(new c_2());
        // LIFO makes the most recently queued request run first.
        builder.a(c.c.a.b.f.b_2.LIFO);

        loader = builder.a();
        c.c.a.b.c_2.a().a(loader);
    }

    private static class EmptyImageConfig extends c.c.a.b.j.b_2{

    }
}
