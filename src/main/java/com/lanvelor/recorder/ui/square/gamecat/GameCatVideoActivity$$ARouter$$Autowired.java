/*
 * Copies the launch extras from the activity's intent into its curGameIndex and gameList fields
 * when ARouter injects into a GameCatVideoActivity. The activity triggers this from initPresenter,
 * before it builds its presenter.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategories;

public class GameCatVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GameCatVideoActivity substitute = (GameCatVideoActivity)target;
    // Passing the current field as the default keeps its existing value, 0 on a new activity, when
    // the extra is absent.
    substitute.curGameIndex = substitute.getIntent().getIntExtra("curGameIndex", substitute.curGameIndex);
    // This is null when no gameList extra was supplied, and the activity checks for that.
    substitute.gameList = (SquareGameCategories) substitute.getIntent().getParcelableExtra("gameList");
  }
}
