/*
 * Copies the Serializable extra stored under "coursefreeinfo" in the launching Intent into the
 * courseFreeInfo field of the CourseFreeDetailActivity passed to inject, casting the plain Object
 * argument to that type.
 */
package com.solnorel.procg.ui.course;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solnorel.procg.db.entity.CourseFreeInfo;

public class CourseFreeDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseFreeDetailActivity substitute = (CourseFreeDetailActivity)target;
    // getSerializableExtra returns null when the extra is absent, which leaves courseFreeInfo
    // null.
    substitute.courseFreeInfo = (CourseFreeInfo) substitute.getIntent().getSerializableExtra("coursefreeinfo");
  }
}
