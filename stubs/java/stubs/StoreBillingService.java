package stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service. It answers unpaid: nothing is owned and a buy
 * request ends in no purchase (response 1, canceled). Only a test's own call to payFor makes a
 * buy request of that product go through.
 */
public final class StoreBillingService extends IInAppBillingService.Stub {

    private final Context context;
    private final ArrayList<String> owned = new ArrayList<String>();
    private String paidSku;

    public StoreBillingService(Context context) {
        this.context = context;
    }

    /** Test only: the next buy request of sku is paid. */
    public void payFor(String sku) {
        paidSku = sku;
    }

    /** What the store's purchase screen returns once the paid product is bought. */
    public Intent purchaseResult() {
        return new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + owned.get(owned.size() - 1) + "\"}");
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // Only the product list is filled, whereas the store's version 3 service also returns
        // purchase data and signature lists.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // Unpaid requests get 1; a paid one counts as owned at once, before any purchase screen is
        // shown.
        if (!sku.equals(paidSku)) {
            bundle.putInt("RESPONSE_CODE", 1);
            return bundle;
        }
        paidSku = null;
        owned.add(sku);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
