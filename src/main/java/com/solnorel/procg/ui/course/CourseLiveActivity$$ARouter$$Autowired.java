/*
 * Copies the Serializable extra stored under "courseinfo" in the launching Intent into the
 * courseInfo field of the CourseLiveActivity passed to inject, casting the plain Object argument
 * to that type.
 */
package com.solnorel.procg.ui.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.db.entity.CourseInfo;

public class CourseLiveActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseLiveActivity substitute = (CourseLiveActivity)target;
    substitute.courseInfo = (CourseInfo) substitute.getIntent().getSerializableExtra("courseinfo");
  }
}
