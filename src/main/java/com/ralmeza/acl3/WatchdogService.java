/*
 * A started service that is never bound and asks to be restarted after being killed. When started
 * with the parental mode change action while no parental passcode is stored, it stops itself and
 * asks not to be restarted.
 */
package com.ralmeza.acl3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class WatchdogService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent && "com.ralmeza.acl3.PARENTAL_MODE_CHANGED".equals(intent.getAction())
                && null == AclSettings.getParentalPasscode(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
