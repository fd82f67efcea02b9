package fr.mitafen.android.library.billing;

import android.content.Context;

import billing.BillingResult;
import billing.InAppBillingHelper;

import fr.mitafen.android.thermometer.BillingHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The notification service's subscription check: the same store answer that the main screen
 * restores, through the same billing helper.
 */
public final class BillingManager {

    private static InAppBillingHelper helper;
    private static Boolean lastState;

    /**
     * Binds the store's billing service, restores the owned products into the settings and tells
     * whether a premium subscription is among them; null when billing does not answer. Waits for
     * the service, so it runs off the main thread.
     */
    public static Boolean checkSubscription(final Context context) {
        release();
        final InAppBillingHelper iabHelper = new InAppBillingHelper(context);
        helper = iabHelper;
        final CountDownLatch done = new CountDownLatch(1);
        final Boolean[] state = new Boolean[1];
        iabHelper.startSetup(new InAppBillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                List<String> owned = result.isSuccess() ? iabHelper.queryOwnedSkus() : null;
                if (owned != null) {
                    state[0] = BillingHelper.restoreOwned(context, owned).hasAdvancedNotification();
                }
                done.countDown();
            }
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        lastState = state[0];
        return lastState;
    }

    /** The answer of the last check, null before any. */
    public static Boolean lastSubscriptionState() {
        return lastState;
    }

    public static void release() {
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
