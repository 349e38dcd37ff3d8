package com.lanvelor.fnsdk.core;

import java.util.TimerTask;

class OnlineTimeTask extends TimerTask
{

    final SdkCore2 service;

    OnlineTimeTask(SdkCore2 socialService)
    {
        service = socialService;
    }

    // 定时器线程
    @Override
    public void run()
    {
        service.serverTimeSec++;
    }
}
