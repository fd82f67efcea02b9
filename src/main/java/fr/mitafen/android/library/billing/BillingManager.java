/*
 * All state is static: one helper, the ready flag and the last answer. checkSubscription drops any
 * old helper, binds a new one, and blocks for up to ten seconds on a latch that the setup listener
 * counts down. It then queries owned products through lastSubscriptionState. When not ready and a
 * context is known, lastSubscriptionState binds again through checkSubscription.
 */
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
 * restores, through the same billing helper, which stays bound until release().
 */
public final class BillingManager {

    private static InAppBillingHelper helper;
    /** The application context to bind the store with; the service's settings load sets it. */
    public static Context context;
    private static boolean ready;
    private static Boolean lastState;

    /**
     * Binds the store's billing service and asks it; waits for the service, so it runs off the
     * main thread.
     */
    public static Boolean checkSubscription(Context context) {
        release();
        BillingManager.context = context.getApplicationContext();
        final InAppBillingHelper iabHelper = new InAppBillingHelper(context);
        helper = iabHelper;
        final CountDownLatch done = new CountDownLatch(1);
        iabHelper.startSetup(new InAppBillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // ready is written before countDown, so the value is visible to the thread
                // returning from await. If binding is refused, this runs inside startSetup and the
                // await returns at once.
                ready = result.isSuccess();
                done.countDown();
            }
        });
        try {
            // The await result is not checked. After a timeout, ready is still false and the
            // method returns null.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Clearing this means a later call that cannot reach the store returns null rather than an
        // older answer.
        lastState = null;
        // With ready true, lastSubscriptionState queries directly instead of binding again, so the
        // two methods do not recurse endlessly.
        return ready ? lastSubscriptionState() : null;
    }

    /**
     * Restores the products owned in the store into the settings and tells whether a premium
     * subscription is among them; binds the store first when none is ready yet. null when the
     * store has not answered.
     */
    public static Boolean lastSubscriptionState() {
        if (!ready && context != null) {
            return checkSubscription(context);
        }
        if (helper != null && ready) {
            List<String> owned = helper.queryOwnedSkus();
            // restoreOwned also rewrites and saves the settings' purchase bits as a side effect. A
            // failed query stores null.
            lastState = owned == null ? null : BillingHelper.restoreOwned(context, owned).hasAdvancedNotification();
        }
        return lastState;
    }

    public static void release() {
        // Cleared first, so nothing reports ready while the old helper is being disposed.
        ready = false;
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
}
