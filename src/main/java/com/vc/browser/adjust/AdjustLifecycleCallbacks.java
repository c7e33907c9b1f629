/*
 * Forwards activity resume and pause to Adjust. When Adjust is enabled in AppSettings, it also
 * keeps a repeating background alarm that broadcasts the "adjust.life" action while the app is
 * paused. Pausing schedules the alarm and resuming cancels it. Both sides build the same broadcast
 * PendingIntent, so they refer to one alarm.
 */
package com.vc.browser.adjust;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.adjust.sdk.Adjust;
import com.vc.browser.JuziApp;
import com.vc.browser.manager.AppSettings;

import java.util.Random;

/**
 * 监听Activity的生命周期，通知Adjust并管理后台定时上报的闹钟
 */
public class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * 回到前台时取消定时上报
     *
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        if (AppSettings.getInstance().isAdjustEnabled()) {
            Intent myIntent = new Intent("com.vc.browser.action.adjust.life");
            // Same action, request code 0 and flags as scheduleAdjustAlarm, so this PendingIntent
            // matches the scheduled one and cancel removes that alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(JuziApp.getAppContext(), 0, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) JuziApp.getInstance().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        //进入后台时开启定时上报，resume时取消
        Adjust.onPause();
        if (AppSettings.getInstance().isAdjustEnabled()) {
            // 4 × 60 × 60 × 1000 = 14,400,000 ms, four hours before the random offset is added.
            scheduleAdjustAlarm(4 * 60 * 60 * 1000);
        }
    }

    private void scheduleAdjustAlarm(long interval) {
        //间隔时间再加上一个随机时间
        interval += randomOffset();
        Intent intent = new Intent("com.vc.browser.action.adjust.life");
        PendingIntent pending = PendingIntent.getBroadcast(JuziApp.getAppContext(), 0, intent, 0);
        long firstAlarm = SystemClock.elapsedRealtime();
        AlarmManager manager = (AlarmManager) JuziApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        // The first broadcast is due immediately, then repeats every interval. Setting an alarm
        // with a matching PendingIntent replaces the earlier one, so repeated pauses do not stack
        // alarms.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstAlarm, interval, pending);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * @return 随机的时间(毫秒)
     */
    private long randomOffset() {
        // Returns 0 up to 3,599,999 ms, so the repeat interval falls between four hours and just
        // under five.
        return new Random().nextInt(60 * 60 * 1000);
    }
}
