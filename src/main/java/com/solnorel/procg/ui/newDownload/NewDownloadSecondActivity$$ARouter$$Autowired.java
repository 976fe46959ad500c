/*
 * Fills NewDownloadSecondActivity's classId and title from the "classid" and "title" string extras
 * of the intent that started it; a missing extra leaves its field null.
 */
package com.solnorel.procg.ui.newDownload;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NewDownloadSecondActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NewDownloadSecondActivity substitute = (NewDownloadSecondActivity)target;
    substitute.classId = substitute.getIntent().getStringExtra("classid");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
