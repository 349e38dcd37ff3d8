/*
 * When ARouter.inject is called, copies the "enterType" string extra from LoginActivity's
 * launching intent into its enterType field; a missing extra leaves it null.
 */
package com.lanvelor.recorder.ui.setting.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginActivity t = (LoginActivity) target;
    t.enterType = t.getIntent().getStringExtra("enterType");
  }
}
