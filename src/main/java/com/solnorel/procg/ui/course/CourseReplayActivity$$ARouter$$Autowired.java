/*
 * Fills CourseReplayActivity's courseInfo field from the Serializable intent extra under the key
 * "courseinfo". The key must match the name in the field's @Autowired annotation, and inject casts
 * whatever target it gets to CourseReplayActivity.
 */
package com.solnorel.procg.ui.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.db.entity.CourseInfo;

public class CourseReplayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseReplayActivity substitute = (CourseReplayActivity)target;
    // An intent without this extra leaves courseInfo null.
    substitute.courseInfo = (CourseInfo)substitute.getIntent().getSerializableExtra("courseinfo");
  }
}
