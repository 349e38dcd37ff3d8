/*
 * Foreground service that other components bind to through LocalBinder and use to drive the
 * recording notification through a RecorderNotifier. showNotification creates that notifier, and
 * every other method here checks it for null, so calls made before showNotification do nothing.
 * onDestroy and exitApp both leave the foreground and remove the notifier's notifications; exitApp
 * also stops the service itself. The recording callbacks pass the recorder's start, pause, resume,
 * stop and text changes on to the notifier.
 */
package com.lanvelor.recorder.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

public class NotifyService extends Service {
    private static final String TAG = "NotifyService";
    private RecorderNotifier serviceHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Enters the foreground as soon as the service is created, using id 200 and an empty
        // Notification.
        startForeground(200, new Notification());
        Log.d(TAG, "NotifyService onCreate");
        HandlerThread serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "NotifyService onBind");
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "NotifyService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Log.d(TAG, "NotifyService onDestroy");
        if (serviceHelper != null) {
            serviceHelper.removeNotifications();//移除通知和延时通知
        }
    }

    public void hideNotification() {
        if (serviceHelper != null) {
            serviceHelper.hideNotification();//隐藏通知
        }
    }

    public void showNotification() {
        // Each call builds a new RecorderNotifier and replaces the field, without calling
        // removeNotifications on the earlier one.
        serviceHelper = new RecorderNotifier(this);
        serviceHelper.showNotification();
    }

    public void refreshNotification() {
        //刷新通知内容
        if (serviceHelper != null) {
            serviceHelper.refreshNotification();
        }
    }

    /**
     * Stops the service from the inside; the notifier is cleared here as well as in onDestroy.
     */
    public void exitApp() {
        stopForeground(true);
        stopSelf();
        Log.d(TAG, "NotifyService exitApp");
        if (serviceHelper != null) {
            serviceHelper.removeNotifications();//移除通知和延时通知
        }

    }

    /*********************** Notification 回调 *************************/
    //监听录屏服务中的事件回调
    public void startRecordingUi() {
        if (serviceHelper != null) {
            serviceHelper.onRecordingStart();
        }
    }

    public void setContentText(String content) {
        if (serviceHelper != null) {
            serviceHelper.setContentText(content);
        }
    }

    public void onRecordingPause() {
        if (serviceHelper != null) {
            serviceHelper.onRecordingPause();
        }
    }

    public void setSubtitle(String content) {
        if (serviceHelper != null) {
            serviceHelper.setSubtitle(content);
        }
    }

    public void onRecordingResume() {
        if (serviceHelper != null) {
            serviceHelper.onRecordingResume();
        }
    }

    public void onRecordingStop() {
        if (serviceHelper != null) {
            serviceHelper.onRecordingStop();
        }
    }

    /**
     * Returned from onBind so bound clients can reach this service instance and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public NotifyService getService() {
            return NotifyService.this;
        }
    }

}
