/*
 * Copies the extras "parentid", "title" and "iscomplete" from the intent that started
 * DownloadSecondActivity into that activity's fields when inject is called with the activity as
 * target.
 */
package com.solnorel.procg.ui.download;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DownloadSecondActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        DownloadSecondActivity substitute = (DownloadSecondActivity)target;
        substitute.parentId = substitute.getIntent().getStringExtra("parentid");
        substitute.title = substitute.getIntent().getStringExtra("title");
        // If the intent has no "iscomplete" extra, the field keeps its current value, which is
        // false from its initializer.
        substitute.completed = substitute.getIntent().getBooleanExtra("iscomplete", substitute.completed);
    }
}
