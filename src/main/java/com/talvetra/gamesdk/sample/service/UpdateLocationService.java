/*
 * Started service that keeps uploading the device location from a Timer thread. Each run of the
 * timer task asks BaiduLocator for a position, marks it corrected and sends it through
 * MDKOperate.updateLocation, but only if no upload has succeeded yet or 15 minutes have passed
 * since the last success. The timer's first run is 3 minutes after onCreate, and onDestroy stops
 * the timer.
 */
package com.talvetra.gamesdk.sample.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.sample.util.BaiduLocator;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateLocationService extends Service{

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set only after a successful upload, so a failed locate or upload is retried on the next
     * 3-minute run. It stays null until the first success.
     */
    public Date date=null;

    @Override
    public void onCreate(){
        super.onCreate();
        timer = new Timer();
        operateApi=new MDKOperate();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                //每15分钟上传一次
                if (date == null || (System.currentTimeMillis() - date.getTime())>= 15*60*1000) {
                    BaiduLocator locator = new BaiduLocator(getApplicationContext());  //请使用ApplicationContext，而非Activity
                    MDKLocation location = locator.locate();
                    if (location != null) {
                        location.setCorrected(true);
                        try {
                            operateApi.updateLocation(location);
                            date = new Date();
                        } catch (MDKException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        //每3分钟检查一次
        timer.schedule(timerTask, 3*60*1000, 3*60*1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further runs of the task. purge then drops it from the timer's queue,
        // and cancelling the timer ends its thread.
        timerTask.cancel();
        timer.purge();
        timer.cancel();
    }

    MDKOperate operateApi=null;
}
