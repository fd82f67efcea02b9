/*
 * Turns data-layer updates on one path into a single ongoing watch notification. A changed item
 * posts or replaces it, using the item's title as its text, and a deleted item cancels it. The
 * events are frozen into a list before the buffer is closed, and then each one is checked against
 * the shared path.
 */
package fr.mitafen.android.thermometer.wear;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.thermometer.wear.shared.SharedConstants;

import java.util.List;

public class ListenerService extends WearableListenerService {
    private static final String TAG = ListenerService.class.getSimpleName();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);

        Log.d(TAG, "onDataChanged");

        // Freezing keeps the events usable after the buffer is closed below.
        final List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();

        for (DataEvent dataEvent : events) {
            String wholePath = dataEvent.getDataItem().getUri().getPath();
            if (SharedConstants.PATH_NOTIFICATION.equals(wholePath)) {
                if (dataEvent.getType() == DataEvent.TYPE_DELETED) {
                    Log.d(TAG, "TYPE_DELETED");
                    NotificationManager manager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Deletion cancels id 1, the same id the changed branch posts under, so at
                    // most one of these notifications exists at a time.
                    manager.cancel(1);

                } else if (dataEvent.getType() == DataEvent.TYPE_CHANGED) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataEvent.getDataItem());
                    DataMap dataMap = dataMapItem.getDataMap();

                    String title = dataMap.getString(SharedConstants.KEY_TITLE);

                    // setOngoing keeps the user from swiping it away, and the background bitmap is
                    // decoded again on every change.
                    android.app.Notification.Builder notificationBuilder =
                            new android.app.Notification.Builder(this)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setOngoing(true)
                                    .setContentText(title)
                                    .extend(new android.app.Notification.WearableExtender()
                                            .setBackground(BitmapFactory.decodeResource(
                                                    getResources(), R.drawable.background)));

                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Reusing id 1 replaces any notification already shown instead of adding a
                    // second one.
                    manager.notify(1, notificationBuilder.build());

                } else {
                    // Only event types other than deleted or changed on the notification path
                    // reach here; events on other paths are skipped without logging.
                    Log.d(TAG, "Unrecognized path: " + wholePath);
                }
            }
        }
    }
}
