/*
 * Copies the player activity's routed fields from its launching intent: courseInfo from the
 * serializable extra "coursefreeinfo", and downloadRequested from the boolean extra "download",
 * which keeps the field's current value when that extra is absent. Any target other than
 * AliyunFreePlayerActivity fails the cast.
 */
package com.solnorel.procg.ui.aliyun;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.db.entity.CourseFreeInfo;

public class AliyunFreePlayerActivity$$ARouter$$Autowired implements ISyringe{
  private  SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AliyunFreePlayerActivity substitute = (AliyunFreePlayerActivity)target;
    substitute.courseInfo = (CourseFreeInfo)substitute.getIntent().getSerializableExtra("coursefreeinfo");
    substitute.downloadRequested = substitute.getIntent().
        getBooleanExtra("download", substitute.downloadRequested);

  }
}
