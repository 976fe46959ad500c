/*
 * Fills AliyunLivePlayerActivity's courseInfo field from the "courseinfo" intent extra when
 * ARouter runs injection on the activity, casting that serializable extra to CourseInfo. It also
 * fetches ARouter's SerializationService into a field.
 */
package com.solnorel.procg.ui.aliyun;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.db.entity.CourseInfo;

public class AliyunLivePlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AliyunLivePlayerActivity substitute = (AliyunLivePlayerActivity)target;
    substitute.courseInfo = (CourseInfo) substitute.getIntent().getSerializableExtra("courseinfo");
  }
}
