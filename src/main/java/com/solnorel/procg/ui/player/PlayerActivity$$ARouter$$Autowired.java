/*
 * Fills a PlayerActivity's routed fields from its launch intent: four strings read by extra key,
 * plus the live-streaming flag. It also looks up the serialization service through ARouter each
 * time it injects.
 */
package com.solnorel.procg.ui.player;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayerActivity substitute = (PlayerActivity)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderid");
    substitute.videoUrl = substitute.getIntent().getStringExtra("url");
    // A missing islivestreaming extra keeps the field's current value, false by default, while a
    // missing string extra gives null.
    substitute.liveStreaming = substitute.getIntent().getBooleanExtra("islivestreaming", substitute.liveStreaming);
    substitute.duration = substitute.getIntent().getStringExtra("duration");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
