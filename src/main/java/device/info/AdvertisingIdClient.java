/*
 * Reads the advertising ID and limit-ad-tracking flag from the Play services advertising ID
 * service over Binder. getAdvertisingIdInfo binds with a one-shot connection and blocks until the
 * binder arrives through a one-slot queue. It then makes two raw transact calls through a small
 * IInterface wrapper and unbinds afterwards. Any failure, checked or not, is rethrown unchanged,
 * so callers must not be on the main thread.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdClient {
    @SuppressLint("NewApi")
    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        try {
            PackageManager pm;
            // Blocking here would keep the service connection callback, which the platform
            // delivers on the main thread, from ever arriving, so this thread is refused outright.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }
            try {
                pm = context.getPackageManager();
                // Throws NameNotFoundException when the com.android.vending package is missing,
                // ending the call before any bind.
                pm.getPackageInfo("com.android.vending", 0);
            } catch (Exception e) {
                throw e;
            }
            AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // A false result means nothing was bound, so the call fails before reaching the try
            // whose finally unbinds.
            if (!context.bindService(intent, connection, 1)) {
                throw new IOException("Google Play connection failed");
            }
            try {
                // The connection may only be consumed once
                if (connection.bound) {
                    throw new IllegalStateException();
                }
                connection.bound = true;
                // Blocks until onServiceConnected puts the binder into the queue.
                IBinder service = (IBinder) connection.queue.take();
                AdvertisingIdBinder advertisingIdBinder = new AdvertisingIdBinder(service);
                String advertisingId = advertisingIdBinder.getAdvertisingId();
                boolean limitAdTracking = advertisingIdBinder.isLimitAdTrackingEnabled();
                return new AdvertisingIdInfo(advertisingId, limitAdTracking);
            } finally {
                // Unbinds whether the two remote calls succeed or throw.
                context.unbindService(connection);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast to T is unchecked, so the original throwable propagates as
        // it is. The RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Wraps the raw binder. Each call writes the service's interface token, transacts, and lets
     * readException rethrow any remote exception before the reply is read.
     */
    private static final class AdvertisingIdBinder implements IInterface {
        private IBinder binder;

        public AdvertisingIdBinder(IBinder iBinder) {
            this.binder = iBinder;
        }

        public final IBinder asBinder() {
            return this.binder;
        }

        public final String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // The finally returns both parcels to the pool even if transact or reading the reply
            // fails.
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            boolean result = true;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(1);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any non-zero reply int means tracking is limited; only 0 yields false.
                if (reply.readInt() == 0) {
                    result = false;
                }
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }


    /**
     * Hands the binder from the callback to the blocked caller. The bound flag marks the
     * connection as consumed, so a second use throws.
     */
    private static final class AdvertisingServiceConnection implements ServiceConnection {
        boolean bound;
        final LinkedBlockingQueue queue;

        private AdvertisingServiceConnection() {
            this.bound = false;
            this.queue = new LinkedBlockingQueue(1);
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * Result holder whose package-private fields are read by AdvertisingIdCacheTask.
     */
    public static final class AdvertisingIdInfo {
        final String advertisingId;
        final boolean limitAdTracking;

        AdvertisingIdInfo(String adId, boolean limitAdTracking) {
            this.advertisingId = adId;
            this.limitAdTracking = limitAdTracking;
        }
    }
}
