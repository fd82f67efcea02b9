/*
 * Maps store SKUs to bits of ThermometerSettings.inappProducts by their index in SKUS. setup binds
 * an InAppBillingHelper for an activity. Once it is ready, setup rebuilds the settings' purchase
 * bits from the owned list and reports them to the BillingListener, or reports an error.
 * purchaseFinishedListener turns a finished purchase into the bit of the bought product for the
 * PremiumListener. restoreOwned is static and is also used by BillingManager's subscription check.
 */
package fr.mitafen.android.thermometer;

import android.app.Activity;
import android.content.Context;

import billing.BillingResult;
import billing.InAppBillingHelper;

import java.util.List;

/**
 * Restores the purchases owned in the store into the settings, and ends purchases for the
 * settings screen.
 */
public final class BillingHelper
{
    public static final String SUBSCRIPTION_SKU = "subs_premium_monthly";
    /** The products, in the order of their bits in ThermometerSettings.inappProducts: 1, 2, 4, 8. */
    private static final String[] SKUS = {"no_ads", "xmas", SUBSCRIPTION_SKU, "subs_premium_yearly"};

    public interface BillingListener
    {
        void onSettingsUpdated(ThermometerSettings settings);

        void onError();
    }

    public interface PremiumListener
    {
        void onPremiumPurchased(int productsBought);

        void onPurchaseError();
    }

    public BillingListener listener;
    public PremiumListener premiumListener;
    /**
     * Package-private; null before setup and after dispose.
     */
    InAppBillingHelper iabHelper;

    final InAppBillingHelper.PurchaseFinishedListener purchaseFinishedListener = new InAppBillingHelper.PurchaseFinishedListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, String purchasedSku)
        {
            // With no premium listener set, purchase results are dropped.
            if (premiumListener == null)
            {
                return;
            }
            if (result.isSuccess())
            {
                // For example, "subs_premium_yearly" is index 3 and is reported as 8. An unknown
                // SKU is still reported as a purchase, with 0.
                premiumListener.onPremiumPurchased(productBit(purchasedSku));
            }
            else
            {
                premiumListener.onPurchaseError();
            }
        }
    };

    /** The bit of a product in ThermometerSettings.inappProducts, 0 for an unknown one. */
    static int productBit(String sku)
    {
        for (int i = 0; i < SKUS.length; i++)
        {
            if (SKUS[i].equals(sku))
            {
                // Index 0 gives 1, index 2 gives 4, and so on, so SKUS order must not change.
                return 1 << i;
            }
        }
        return 0;
    }

    /** Stores the products owned in the store as the settings' purchases. */
    public static ThermometerSettings restoreOwned(Context context, List<String> owned)
    {
        ThermometerSettings settings = ThermometerSettings.getInstance(context);
        // Reset before combining, so products no longer owned are cleared. For example, owned
        // ["no_ads", "subs_premium_monthly"] gives 1 | 4 = 5, an empty list gives 0, and unknown
        // SKUs add nothing.
        settings.inappProducts = 0;
        for (String sku : owned)
        {
            settings.inappProducts |= productBit(sku);
        }
        settings.save();
        return settings;
    }

    public void setup(final Activity activity, BillingListener billingListener)
    {
        listener = billingListener;
        iabHelper = new InAppBillingHelper(activity);
        iabHelper.startSetup(new InAppBillingHelper.SetupFinishedListener()
        {
            @Override
            public void onSetupFinished(BillingResult result)
            {
                // A failed setup and a failed query both end in onError, and the settings are left
                // untouched.
                List<String> owned = result.isSuccess() ? iabHelper.queryOwnedSkus() : null;
                if (owned == null)
                {
                    // The public field is read again when the callback runs, so the caller can
                    // replace or clear it in the meantime.
                    if (listener != null)
                    {
                        listener.onError();
                    }
                    return;
                }
                ThermometerSettings settings = restoreOwned(activity, owned);
                if (listener != null)
                {
                    listener.onSettingsUpdated(settings);
                }
            }
        });
    }

    /** Subscriptions are not supported here: the purchase ends as a failed one. */
    void onSubscriptionsUnavailable()
    {
        // Reported as code -1009 with a null SKU, so a premium listener, if set, receives
        // onPurchaseError.
        purchaseFinishedListener.onPurchaseFinished(new BillingResult(-1009, "Subscriptions are not available."), null);
    }

    public void dispose()
    {
        if (iabHelper != null)
        {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
