/*
 * Bound service that keeps one RecordNotification and forwards recording and upload events to it.
 * A client binds, gets the service through LocalBinder.getService, and must call prepareRecord
 * first: it creates the notification and puts the service in the foreground, and every other
 * forwarding method is a no-op until then. Both exitApp and onDestroy remove the foreground state
 * and tear the notification down.
 */
package com.lanvelor.recorder.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import tutu.Logger;

public class NotifyService extends Service {

    private RecordNotification recordNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ka - onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug("ka - onBind");
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("ka - onStartCommand");
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("ka - onDestroy");
        stopForeground(true);

        if(recordNotification != null) {
            recordNotification.cancelNotification();
        }
    }

    /**
     * Creates and starts the notification only once; later calls keep the existing one, so
     * repeated prepares don't register the notification receiver twice.
     */
    public void prepareRecord() {
        Logger.debug("ka - prepareRecord");
        if(recordNotification == null) {
            recordNotification = new RecordNotification(this);
            recordNotification.start();
        }
    }
    public void startRecord() {
        Logger.debug("ka - startRecord");
        if(recordNotification != null) {
            recordNotification.showRecordingState();
        }
    }
    public void stopRecord() {
        Logger.debug("ka - stopRecord");
        if(recordNotification != null) {
            recordNotification.showStoppedState();
        }
    }
    /**
     * If the service is then destroyed, onDestroy cancels the notification again, and
     * cancelNotification catches the failing second unregister.
     */
    public void exitApp() {
        Logger.debug("ka - exitApp");
        stopForeground(true);
        stopSelf();
        if(recordNotification != null) {
            recordNotification.cancelNotification();
        }
    }

    public void startUpload() {
        Logger.debug("ka - startUpload");
        if(recordNotification != null) {
            recordNotification.showUploadingState();
        }
    }
    public void onCutProgress(String text) {
        Logger.debug("ka - onCutProgress");
        if(recordNotification != null) {
            recordNotification.onCutProgress(text);
        }
    }
    public void stopUpload() {
        Logger.debug("ka - stopUpload");
        if(recordNotification != null) {
            recordNotification.showUploadCompleted();
        }
    }

    public void updateTime(String time) {
        Logger.debug("ka - updateTime");
        if(recordNotification != null) {
            recordNotification.updateTime(time);
        }
    }

    public void updateViewWhenPause() {
        Logger.debug("ka - updateViewWhenPause");
        if(recordNotification != null) {
            recordNotification.showPausedState();
        }
    }
    public void updateViewWhenResume() {
        Logger.debug("ka - updateViewWhenResume");
        if(recordNotification != null) {
            recordNotification.showResumedState();
        }
    }

    /**
     * Returned from onBind so clients in the same process get this service object directly.
     */
    public class LocalBinder extends Binder {
        public NotifyService getService() {
            return NotifyService.this;
        }
    }

}
