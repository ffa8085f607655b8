/*
 * Delivers a tick to a listener about once per second while the service exists. onCreate starts a
 * daemon Timer. A client binds, receives CountDownBinder, and sets the TickListener through it.
 * onTick is called on the Timer's thread, not the main thread, and onDestroy cancels both the task
 * and the Timer.
 */
package me.alvanor.loudalarmclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownService extends Service {
    private TimerTask tickTask;
    private Timer tickTimer;

    public class CountDownBinder extends Binder {
        public void setListener(TickListener listener) {
            tickListener = listener;
        }
    }

    public void startTicking() {
        tickTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks that arrive before a client has set a listener are dropped.
                if(tickListener != null) {
                    tickListener.onTick();
                }
            }
        };
        // A daemon timer does not keep the process alive. onDestroy cancels both the task and the
        // Timer, which ends its thread.
        tickTimer = new Timer(true);
        // The first run is after 1000 ms, then every 1000 ms. This is fixed-delay scheduling, so a
        // late run pushes all later ones back.
        tickTimer.schedule(tickTask, 1000, 1000);
    }

    private CountDownBinder binder = new CountDownBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startTicking();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(tickTask != null) {
            tickTask.cancel();
            tickTimer.cancel();
        }
    }

    private TickListener tickListener;

    public interface TickListener {
        public void onTick();
    }
}
