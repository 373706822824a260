// Stand-in for Umeng push's UmengMessageService, written for this project. There is no push
// channel: a push is delivered by starting the service with an Intent whose extra "body" holds the
// message JSON; onStartCommand hands that Intent to onMessage on the calling thread.
package com.umeng.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class UmengMessageService extends Service {
    public abstract void onMessage(Context context, Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) onMessage(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
