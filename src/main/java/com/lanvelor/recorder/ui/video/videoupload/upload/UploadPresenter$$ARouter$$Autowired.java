/*
 * Fills UploadPresenter's injected fields. inject first fetches the SerializationService into this
 * object, then casts the target to UploadPresenter and sets bizServiceModule to the provider that
 * ARouter resolves for BizServiceModule.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.model.bizservice.BizServiceModule;

public class UploadPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UploadPresenter substitute = (UploadPresenter)target;
    substitute.bizServiceModule = ARouter.getInstance().navigation(BizServiceModule.class);
  }
}
