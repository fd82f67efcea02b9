/*
 * Supplies the restart receiver with an intent for the notification update service, built through
 * that service's generated builder.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.content.Intent;

public class OnBootCompletedBroadcastReceiver extends OnRestartRootBroadcastReceiver {

    private static final String TAG = OnBootCompletedBroadcastReceiver.class.getSimpleName();

    @Override
    protected final Intent createIntent(Context context) {
        return UpdateNotificationService_.createBuilder(context).build();
    }

}
