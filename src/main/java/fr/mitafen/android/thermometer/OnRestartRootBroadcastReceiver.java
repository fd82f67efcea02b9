/*
 * Starts a service when a broadcast arrives, but only if status bar notifications are enabled in
 * settings. Subclasses choose the service by building its intent, and the receiver adds the extra
 * what=1 before starting it.
 */
package fr.mitafen.android.thermometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OnRestartRootBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = OnRestartRootBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ThermometerSettings appState = ThermometerSettings.getInstance(context);
        if (appState.statusBarNotifications) {
            Intent serviceIntent = createIntent(context);
            serviceIntent.putExtra("what", 1);
            context.startService(serviceIntent);
        }
    }

    protected abstract Intent createIntent(Context context);

}
