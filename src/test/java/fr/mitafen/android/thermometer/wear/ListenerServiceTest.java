/*
 * Robolectric tests of the watch-side ListenerService. Each data event wraps a real
 * PutDataMapRequest whose data map holds KEY_TITLE, inside hand-made DataItem and DataEvent
 * objects. A DataEventBuffer that iterates over those events delivers them. A changed item on
 * PATH_NOTIFICATION must post ongoing notification 1 with the title as its text, a deleted one
 * must cancel it, and other paths post nothing.
 */
package fr.mitafen.android.thermometer.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import fr.mitafen.android.thermometer.wear.shared.SharedConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wear data layer is the host: these data events are built through the library's public API,
 * as the phone's data item would reach the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerServiceTest {

    private ListenerService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ListenerService.class).create().get();
        // The service's notification manager, whose shadow looks up posted notifications by id.
        manager = service.getSystemService(NotificationManager.class);
    }

    private static DataEvent event(final int type, String path, String title) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putString(SharedConstants.KEY_TITLE, title);
        // asPutDataRequest serializes the map; the item returns that request's URI and bytes, so
        // the service decodes the title as it would from a real item.
        final PutDataRequest data = request.asPutDataRequest();
        final DataItem item = new DataItem() {
            public Uri getUri() { return data.getUri(); }
            public byte[] getData() { return data.getData(); }
            // setData ignores its argument and freeze returns the same object; the item never
            // changes after it is built.
            public DataItem setData(byte[] bytes) { return this; }
            public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            public DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        return new DataEvent() {
            public DataItem getDataItem() { return item; }
            public int getType() { return type; }
            public DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
    }

    private static DataEventBuffer buffer(final DataEvent... events) {
        // The buffer's holder is empty, and the events come only from the overridden iterator.
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return Arrays.asList(events).iterator();
            }
        };
    }

    @Test
    public void changedItemPostsTheOngoingNotificationWithItsTitle() {
        service.onDataChanged(buffer(event(DataEvent.TYPE_CHANGED, SharedConstants.PATH_NOTIFICATION, "12.5°C")));
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("12.5°C", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The mask leaves FLAG_ONGOING_EVENT set only when the notification is ongoing.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void deletedItemCancelsItAndOtherPathsPostNothing() {
        // A changed item on any path other than PATH_NOTIFICATION posts nothing.
        service.onDataChanged(buffer(event(DataEvent.TYPE_CHANGED, "/other", "ignored")));
        assertNull(shadowOf(manager).getNotification(1));
        service.onDataChanged(buffer(event(DataEvent.TYPE_CHANGED, SharedConstants.PATH_NOTIFICATION, "12.5°C")));
        // A delete on the same path cancels the notification that was just posted.
        service.onDataChanged(buffer(event(DataEvent.TYPE_DELETED, SharedConstants.PATH_NOTIFICATION, "12.5°C")));
        assertNull(shadowOf(manager).getNotification(1));
    }
}
