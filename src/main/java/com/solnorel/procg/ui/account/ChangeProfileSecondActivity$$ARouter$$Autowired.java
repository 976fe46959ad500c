/*
 * Fills ChangeProfileSecondActivity.type from the launching intent's "type" extra, keeping the
 * field's current value when the extra is absent.
 */
package com.solnorel.procg.ui.account;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeProfileSecondActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeProfileSecondActivity substitute = (ChangeProfileSecondActivity)target;
    // Example: with no "type" extra, an int field still at its default 0 stays 0, which selects
    // the introduction row.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
