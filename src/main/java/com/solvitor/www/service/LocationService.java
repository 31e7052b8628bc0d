/*
 * Empty service; onBind returns null, so binding to it yields no interface.
 */
package com.solvitor.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 定位服务（应用只会停止它）
 */
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
