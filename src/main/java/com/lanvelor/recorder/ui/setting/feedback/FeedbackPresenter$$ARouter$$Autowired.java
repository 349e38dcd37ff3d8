/*
 * Fills FeedbackPresenter's @Autowired bizServiceModule by asking ARouter for a BizServiceModule
 * provider; FeedbackPresenter.attachView triggers this through ARouter.inject.
 */
package com.lanvelor.recorder.ui.setting.feedback;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.model.bizservice.BizServiceModule;

public class FeedbackPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a FeedbackPresenter, or this cast throws ClassCastException.
    FeedbackPresenter t = (FeedbackPresenter) target;
    t.bizServiceModule = ARouter.getInstance().navigation(BizServiceModule.class);
  }
}
