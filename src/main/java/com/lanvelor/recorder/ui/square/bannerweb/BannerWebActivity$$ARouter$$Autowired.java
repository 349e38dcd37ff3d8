/*
 * Copies the launching Intent's extras into BannerWebActivity's fields and looks up the
 * PublicService through the router. The activity must call inject before it reads any of those
 * fields.
 */
package com.lanvelor.recorder.ui.square.bannerweb;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.component.jsbridge.PublicService;

public class BannerWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BannerWebActivity substitute = (BannerWebActivity)target;
    substitute.webUrl = substitute.getIntent().getStringExtra("webUrl");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // A missing banner_id extra becomes 0, which BannerWebActivity treats as no banner, so it
    // sends no visit record.
    substitute.banner_id = substitute.getIntent().getIntExtra("banner_id", 0);
    substitute.commonService = ARouter.getInstance().navigation(PublicService.class);
  }
}
