package com.lanvelor.fnsdk.core;

import java.util.Date;
import java.util.TimerTask;

class OnlineDataSaveTask extends TimerTask
{
	final SdkCore2 service;

    OnlineDataSaveTask(SdkCore2 socialService)
    {
        service = socialService;
    }

    // 定时器子线程
    @Override
    public void run()
    {
    	String tempRoleLevel = service.infoPrefs.getString("roleLevel", "");
		tempRoleLevel = tempRoleLevel + "_" + (service.serverTimeSec - (service.serverTimeSec % 300));

        String tempOnlineData = service.infoPrefs.getString("onlineData", "");

        StringBuffer sb = new StringBuffer(tempOnlineData);

        FnLog.log(service.tag, "tempOnlineData:"+(sb.equals(""))+"  sb："+ sb.length() +" sb:"+sb.toString()+" date:"+ new Date(service.serverTimeSec - (service.serverTimeSec % 300000)));

        if (sb.length() != 0)
        {
            sb.append("*");

            sb.append(tempRoleLevel);
        }
        else
        {
            sb.append(tempRoleLevel);
        }
        service.infoPrefs.edit().putString("onlineData", sb.toString()).commit();
    }

}
