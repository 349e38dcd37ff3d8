/*
 * Builds and updates the ongoing recording notification of a service and turns taps on its buttons
 * into recording events. start registers a broadcast receiver, creates the notification views and
 * posts the initial notification with startForeground; every later show method edits the shared
 * RemoteViews and reposts under the same id through refreshNotification. Button taps are
 * broadcasts on ACTION_NOTIFY carrying a button id and a per-instance random token, and
 * notifyReceiver acts only on those whose token matches, emitting Apollo events and tracking
 * stats. cancelNotification removes the notifications and unregisters the receiver.
 */
package com.lanvelor.recorder.component.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.home.HomeActivity;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import tutu.EventStats;
import tutu.RecommendIds;

public class RecordNotification {

    /**
     * The same id is used for startForeground and for every notify, so each refresh replaces the
     * one notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 200;
    private static final String ACTION_NOTIFY = "com.notifications.intent.action.ssyyrecorder";
    // 扳机 1启动，2展开，3停止，4暂停，5恢复
    private static final String BUTTON_ID_KEY = "ButtonId";
    private static final String ACTION_TOKEN_KEY = "ActionToken";
    private static final int BUTTON_START  = 1;
    private static final int BUTTON_STOP  = 3;
    private static final int BUTTON_PAUSE  = 4;
    private static final int BUTTON_RESUME = 5;
    private static final int BUTTON_OPEN  = 2;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private RemoteViews remoteViews;

    private Service service;
    /**
     * Static, so the two-second restart guard in requestStartRecord spans every instance; zero
     * means no stop has happened yet.
     */
    private static long lastStopTime = 0;
    /**
     * A 130-bit random number written in base 32, put into each button intent and checked in
     * notifyReceiver, so broadcasts that do not carry it trigger no button action.
     */
    private final String actionToken = new BigInteger(130, new SecureRandom()).toString(32);

    public RecordNotification(Service service) {
        this.service = service;
    }

    /**
     * Order matters: initViews must run before showInitialNotification, which uses
     * notificationManager, builder and remoteViews.
     */
    public void start() {
        registerReceiver();
        initViews();
        showInitialNotification();
    }

    BroadcastReceiver notifyReceiver= new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_NOTIFY)){
                // A non-empty recordTime extra only updates the timer and is handled before the
                // token check; any other broadcast needs the matching token before its button id
                // is read, and a missing id defaults to 0, which matches no case.
                if(!TextUtils.isEmpty(intent.getStringExtra("recordTime"))) {
                    updateTime(intent.getStringExtra("recordTime"));
                } else if (actionToken.equals(intent.getStringExtra(ACTION_TOKEN_KEY))) {
                    switch (intent.getIntExtra(BUTTON_ID_KEY, 0)) {
                        //代表开始录屏
                        case BUTTON_START:
                            requestStartRecord();
                            break;
                        //查看
                        case BUTTON_OPEN:
                            // The tap came from the notification shade, so it is collapsed before
                            // HomeActivity opens; FLAG_ACTIVITY_NEW_TASK is required because the
                            // activity is started from a service context.
                            collapseStatusBar(service.getApplicationContext());
                            Intent homeIntent = new Intent(service.getApplicationContext(), HomeActivity.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            service.startActivity(homeIntent);
                            break;
                        //代表停止录屏
                        case BUTTON_STOP:
                            Log.d("ServiceTest","isruunig----" + RecommendIds.recording);
                            if(RecommendIds.recording == true) {
                                Log.d("ServiceTest", "-------stop");
                                Apollo.emit("EVENT_REC_STOP", true);
                                Map<String,String> map2 = new HashMap<>();
                                map2.put("from","通知");
                                EventStats.trackEventWithMap("record_action_complete",map2);
                                EventStats.trackEvent("finishRecord");
                                // Recording the stop time makes requestStartRecord ignore start
                                // taps for the next two seconds.
                                lastStopTime = System.currentTimeMillis();
                            } else {
                                // 未在录制时按开始录屏处理
                                requestStartRecord();
                            }
                            break;
                        //暂停
                        case BUTTON_PAUSE:
                            Apollo.emit("EVENT_REC_PAUSE");
                            Map<String,String> map3 = new HashMap<>();
                            map3.put("from","通知");
                            EventStats.trackEventWithMap("record_action_pause",map3);
                            break;
                        case BUTTON_RESUME:
                            Apollo.emit("EVENT_REC_RESUME");
                            break;

                    }
                }


            }

        }
    };

    /**
     * Example: a stop at 10000 ms and a start tap at 11500 ms gives 1500, not over 2000, so
     * nothing is emitted; a tap at 12100 ms gives 2100 and starts recording. While lastStopTime is
     * still 0 the first start always passes.
     */
    private void requestStartRecord() {
        // 2s 内不能重复点击
        if(System.currentTimeMillis() - lastStopTime > 2000
                || lastStopTime == 0) {
            Apollo.emit("EVENT_REC_START");
            Map<String,String> map = new HashMap<>();
            map.put("from","通知");
            EventStats.trackEventWithMap("record_action_start",map);

            // The shade is collapsed only when the start is accepted, so an ignored tap leaves it
            // open.
            collapseStatusBar(service.getApplicationContext());
        }
    }


    /**
     * 注册通知栏广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFY);
        // Registered on the service, so it stays active until cancelNotification unregisters it.
        service.registerReceiver(notifyReceiver, filter);
    }

    /**
     * 初始化通知View
     */
    private void initViews() {
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(service);
        // This one RemoteViews object is later handed to the builder and edited by every show
        // method, so each rebuild picks up the edits.
        remoteViews = new RemoteViews(service.getPackageName(), R.layout.view_custom_button);
    }

    /**
     * 显示初始化通知
     */
    private void showInitialNotification() {
        // 通知显示布局为开始录制状态
        remoteViews.setViewVisibility(R.id.img_remove_view_play_stop, View.GONE);
        remoteViews.setViewVisibility(R.id.img_remote_view_play_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.img_remote_view_play_start, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tv_remote_view_start, View.VISIBLE);
        // 设置时间默认显示时间
        remoteViews.setTextViewText(R.id.tv_remote_view_timer, "00:00:00");

        // 开始录制点击事件
        Intent start_intent = new Intent(ACTION_NOTIFY);
        // setPackage limits the broadcast to this app, and request code 1 equals BUTTON_START, so
        // showStoppedState later updates this same PendingIntent.
        start_intent.setPackage(service.getPackageName());
        start_intent.putExtra(ACTION_TOKEN_KEY, actionToken);
        start_intent.putExtra(BUTTON_ID_KEY, BUTTON_START);
        PendingIntent pi_start = PendingIntent.getBroadcast(service.getApplicationContext(), 1, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_remote_view_play_start, pi_start);

        // setOngoing keeps the user from swiping the notification away, and tapping its body opens
        // HomeActivity through request code BUTTON_OPEN.
        builder.setSmallIcon(R.drawable.setting_nor)
                .setOngoing(true)
                .setContentIntent(buildActivityIntent(BUTTON_OPEN))
                .setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setPriority(0);

        Notification notification = builder.build();
        // Posts the notification and moves the service into the foreground.
        service.startForeground(NOTIFICATION_ID, notification);
    }


    /**
     * 显示录制视频状态
     */
    public void showRecordingState() {
        if (remoteViews != null) {
            // One intent is reused for four buttons; each getBroadcast takes its own copy, and the
            // distinct request codes keep the PendingIntents apart, because extras alone do not
            // make them differ and FLAG_UPDATE_CURRENT would otherwise overwrite one with the
            // next.
            Intent play_stop_intent = new Intent(ACTION_NOTIFY);
            play_stop_intent.setPackage(service.getPackageName());
            play_stop_intent.putExtra(ACTION_TOKEN_KEY, actionToken);
            // 通知显示布局为正在录制状态
            remoteViews.setViewVisibility(R.id.img_remove_view_play_stop, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_pause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_start, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_remote_view_start, View.GONE);

            play_stop_intent.putExtra(BUTTON_ID_KEY, BUTTON_PAUSE);
            PendingIntent pi_play_stop = PendingIntent.getBroadcast(service.getApplicationContext(), BUTTON_PAUSE, play_stop_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.img_remote_view_play_pause, pi_play_stop);

            // 恢复录屏
            play_stop_intent.putExtra(BUTTON_ID_KEY, BUTTON_RESUME);
            PendingIntent pi_play_resume = PendingIntent.getBroadcast(service.getApplicationContext(),
                    BUTTON_RESUME, play_stop_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.img_remote_view_play_resume, pi_play_resume);

            //结束录播
            play_stop_intent.putExtra(BUTTON_ID_KEY, BUTTON_STOP);
            PendingIntent pi_close = PendingIntent.getBroadcast(service.getApplicationContext(), BUTTON_STOP, play_stop_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.img_remove_view_play_stop, pi_close);

            play_stop_intent.putExtra(BUTTON_ID_KEY, BUTTON_OPEN);
            PendingIntent pi_open = PendingIntent.getBroadcast(service.getApplicationContext(), BUTTON_OPEN, play_stop_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tapping the remote_view area now broadcasts BUTTON_OPEN, which notifyReceiver
            // handles by collapsing the shade and opening HomeActivity.
            remoteViews.setOnClickPendingIntent(R.id.remote_view, pi_open);
            // The timer restarts from zero; updateTime fills it in afterwards.
            remoteViews.setTextViewText(R.id.tv_remote_view_timer, "00:00:00");


            builder.setTicker("开始录屏了");
            refreshNotification();


        }
    }

    /**
     * 显示停止录屏状态
     */
    public void showStoppedState() {
        if (remoteViews != null) {
            // 通知显示布局为开始录制状态
            Intent start_intent = new Intent(ACTION_NOTIFY);
            start_intent.setPackage(service.getPackageName());
            start_intent.putExtra(ACTION_TOKEN_KEY, actionToken);
            // 开始录制点击事件

            start_intent.putExtra(BUTTON_ID_KEY, BUTTON_START);
            // Same request code as the initial start button, so that PendingIntent is updated
            // rather than duplicated.
            PendingIntent pi_start = PendingIntent.getBroadcast(service.getApplicationContext(), BUTTON_START, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.img_remote_view_play_start, pi_start);

            remoteViews.setViewVisibility(R.id.img_remove_view_play_stop, View.GONE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_pause, View.GONE);
            // Resume is hidden too, since a stop may come while paused.
            remoteViews.setViewVisibility(R.id.img_remote_view_play_resume, View.GONE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_start, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_remote_view_start, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_remote_view_timer, "00:00:00");

            builder.setTicker("停止录屏");
            refreshNotification();
        }
    }

    /**
     * 显示结束录播上传中
     */

    public void showUploadingState() {
        // Only the ticker changes; the layout keeps its current state.
        builder.setTicker("开始上传");
        refreshNotification();
    }

    /**
     * 显示上传成功
     */
    public void showUploadCompleted() {
        builder.setTicker("上传成功");
        refreshNotification();
    }


    public void onCutProgress(String value) {
        if(remoteViews != null) {
            refreshNotification();
        }

    }


    public void updateTime(String time) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.tv_remote_view_timer, time);
            refreshNotification();
        }

    }

    public void showPausedState(){
        if (remoteViews != null) {
            // Swaps the pause button for the resume button; showResumedState swaps them back.
            remoteViews.setViewVisibility(R.id.img_remote_view_play_pause, View.GONE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_resume, View.VISIBLE);
            refreshNotification();
        }
    }

    public void showResumedState() {
        if (remoteViews != null) {
            remoteViews.setViewVisibility(R.id.img_remote_view_play_pause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_remote_view_play_resume, View.GONE);
            refreshNotification();
        }
    }

    private void refreshNotification() {
        // Rebuilds from the builder, which holds remoteViews, and reposts under NOTIFICATION_ID,
        // replacing the shown notification.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * 销毁通知栏
     */
    public void cancelNotification() {
        // cancelAll removes every notification this app posted, not only NOTIFICATION_ID.
        notificationManager.cancelAll();
        try {
            // unregisterReceiver throws when the receiver is no longer registered, as on a second
            // call when both exitApp and onDestroy run; the exception is swallowed.
            service.unregisterReceiver(notifyReceiver);
        } catch (Exception e) {

        }
    }

    private PendingIntent buildActivityIntent(int tag) {
        // Opens the home screen; tag is the request code.
        return PendingIntent.getActivity(service.getApplicationContext(), tag, new Intent(service.getApplicationContext(), HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 隐藏通知栏
     */
    private void collapseStatusBar(Context context) {
        try {
            // Uses reflection on the statusbar system service to call collapsePanels; any failure,
            // such as the method being missing, is printed and otherwise ignored.
            Object statusBarManager = context.getSystemService("statusbar");
            statusBarManager.getClass().getMethod("collapsePanels").invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
    
}
