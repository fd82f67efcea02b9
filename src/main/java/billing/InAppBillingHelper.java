/*
 * startSetup binds the billing service asynchronously. Once connected, it checks in-app support,
 * then subscription support, and only then marks setup done. queryOwnedSkus refuses to run until
 * then and throws after dispose. The purchase path relies on public fields that the caller sets
 * (requestCode, purchaseListener, purchasingItemType) plus a single async-operation slot guarded
 * by flagStartAsync and flagEndAsync. dispose unbinds and clears that state. Negative codes are
 * produced here; nonnegative ones come from the service.
 */
package billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3): binds it, checks what it supports,
 * lists the owned products and finishes purchases. The purchase flow itself is started by its
 * caller.
 */
public final class InAppBillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, String purchasedSku);
    }

    public final Context context;
    /**
     * Null until the service connects, and reset to null on disconnect or dispose.
     */
    public IInAppBillingService service;
    /**
     * True only when the "subs" check returns 0. It decides whether queryOwnedSkus also asks for
     * subscriptions.
     */
    public boolean subscriptionsSupported;
    public int requestCode;
    public PurchaseFinishedListener purchaseListener;
    public String purchasingItemType;
    /**
     * Set only after both support checks pass; cleared by dispose.
     */
    private boolean setupDone;
    private boolean disposed;
    /**
     * Name of the one async operation in progress, or null when there is none.
     */
    private String asyncOperation;
    private ServiceConnection connection;

    public InAppBillingHelper(Context context) {
        // The application context does the binding, and dispose unbinds through the same context,
        // as the platform requires.
        this.context = context.getApplicationContext();
    }

    /** Binds the store's billing service; the listener hears whether billing can be used. */
    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener never hears
                // about it.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    // Code 3 is "Billing Unavailable" in getResponseDescription's table.
                    listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // Any nonzero answer for in-app support ends setup with that same code.
                    int response = service.isBillingSupported(3, packageName, "inapp");
                    if (response != 0) {
                        listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // A failed subscription check does not fail setup; it only leaves
                    // subscriptions off.
                    subscriptionsSupported = service.isBillingSupported(3, packageName, "subs") == 0;
                } catch (RemoteException e) {
                    listener.onSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Marked done before the listener runs, so the listener may call queryOwnedSkus
                // straight away, as BillingHelper does.
                setupDone = true;
                listener.onSetupFinished(new BillingResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding is refused, the listener is called synchronously inside startSetup.
        // connection is nulled so that dispose does not try to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    /** The SKUs that the user owns, in-app products and subscriptions; null when the query fails. */
    public List<String> queryOwnedSkus() {
        checkNotDisposed();
        checkSetupDone("queryOwnedSkus");
        List<String> owned = new ArrayList<String>();
        // With subscriptions supported, this makes two calls, and the result lists in-app products
        // first, then subscriptions.
        for (String type : subscriptionsSupported ? new String[] {"inapp", "subs"} : new String[] {"inapp"}) {
            try {
                Bundle purchases = service.getPurchases(3, context.getPackageName(), type, null);
                if (getResponseCode(purchases) != 0) {
                    // A failure for either type discards what was collected so far and returns
                    // null rather than a partial list.
                    return null;
                }
                owned.addAll(purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
            } catch (RemoteException e) {
                return null;
            }
        }
        return owned;
    }

    /** Ends the purchase flow started under requestCode with the store's answer. */
    public void handlePurchaseResult(int resultCode, Intent data) {
        PurchaseFinishedListener listener = purchaseListener;
        // The slot is cleared on every path before the listener runs, so the listener may start
        // another async operation.
        flagEndAsync();
        BillingResult result;
        String sku = null;
        // Checks go in order: null data gives -1002; a non-OK result or a nonzero RESPONSE_CODE
        // gives -1005; otherwise the data is parsed. For example, RESULT_OK with code 1 gives
        // -1005, and RESULT_OK with no code gives the parse step, because a missing code reads as
        // 0.
        if (data == null) {
            result = new BillingResult(-1002, "Null data in IAB result");
        } else if (resultCode != Activity.RESULT_OK || getResponseCode(data.getExtras()) != 0) {
            result = new BillingResult(-1005, "Purchase canceled or failed.");
        } else {
            try {
                // A missing or malformed purchase-data extra, or one without productId, ends up as
                // -1002 through the catch below.
                sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
                result = new BillingResult(0, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new BillingResult(-1002, "Failed to parse purchase data.");
            }
        }
        // sku is non-null only on success.
        if (listener != null) {
            listener.onPurchaseFinished(result, sku);
        }
    }

    /**
     * A second call finds connection null and does not unbind again.
     */
    public void dispose() {
        setupDone = false;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Only one operation at a time. Starting a second before flagEndAsync throws
     * IllegalStateException naming both.
     */
    public void flagStartAsync(String operation) {
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public void flagEndAsync() {
        asyncOperation = null;
    }

    /** The response code in a bundle from the store; a missing one means OK. */
    public static int getResponseCode(Bundle bundle) {
        // A null bundle or a missing key both give 0, which callers treat as OK.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        // Any Number type works through intValue; a non-numeric value throws ClassCastException.
        return code == null ? 0 : ((Number) code).intValue();
    }

    public static String getResponseDescription(int code) {
        String[] descriptions = {"OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
                "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        // For example, 7 gives "Item Already Owned", while 9 or -1005 give "-1005:Unknown IAB
        // Helper Error" in the latter case.
        return code >= 0 && code < descriptions.length ? descriptions[code] : code + ":Unknown IAB Helper Error";
    }
}
