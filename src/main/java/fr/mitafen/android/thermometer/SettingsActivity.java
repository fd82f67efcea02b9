/*
 * Settings screen that adds a Wear section and premium purchases on top of its parent. Billing
 * goes through the shared helper held by ThermometerActivity and is attempted only when
 * checkBillingReady succeeds. onCreate installs a listener that records bought products as bit
 * flags. subscribeMonthly launches the subscription buy flow with request code 10009, and the
 * result comes back through onPurchaseResult. loadPreferences builds the preference list in a
 * fixed order and keeps the Wear checkbox for later summary updates.
 */
package fr.mitafen.android.thermometer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.widget.Toast;

import billing.BillingResult;
import billing.InAppBillingHelper;

import com.solsalor.android.thermometertrial.R;

public class SettingsActivity extends SettingsFreeInAppActivity {

	@SuppressWarnings("unused")
	private static final String TAG = SettingsFreeInAppActivity.class.getSimpleName();
	private CheckBoxPreference wearPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ThermometerActivity.checkBillingReady(this)) {
			// This listener replaces any earlier one on the shared helper. It is not set when
			// billing is not ready.
			ThermometerActivity.billingHelper.premiumListener = new BillingHelper.PremiumListener() {
				@Override
				public final void onPremiumPurchased(int productsBought) {
					ThermometerSettings
							settings = appState;
					// Only single-flag values are merged: with inappProducts 1 and a purchase of
					// 4, the stored value becomes 5. Other values leave the flags unchanged, but
					// settings are still saved and the premium check is refreshed.
					if (productsBought == 1
							|| productsBought == 2
							|| productsBought == 4
							|| productsBought == 8) {
						settings.inappProducts |= productsBought;
					}
					appState.save();
					refreshPremiumCheck();
				}

				@Override
				public final void onPurchaseError() {
					Toast.makeText(SettingsActivity.this,
							"An errror occured while purchasing the Premium version...",
							Toast.LENGTH_LONG).show();
				}
			};
		}
	}

	@Override
	protected final Intent createServiceIntent(Context context) {
		return UpdateNotificationService_.createBuilder(context).build();
	}

	@SuppressWarnings({"unused", "deprecation"})
	@Override
	protected final void subscribeMonthly() {
		if (ThermometerActivity.checkBillingReady(this)) {
			BillingHelper billingHelper = ThermometerActivity.billingHelper;
			InAppBillingHelper iabHelper = billingHelper.iabHelper;
			iabHelper.checkNotDisposed();
			// Without subscription support, the helper's unavailable handler runs and no buy flow
			// starts.
			if (!iabHelper.subscriptionsSupported) {
				billingHelper.onSubscriptionsUnavailable();
			} else {
				String sku = BillingHelper.SUBSCRIPTION_SKU;
				InAppBillingHelper helper = billingHelper.iabHelper;
				InAppBillingHelper.PurchaseFinishedListener listener = billingHelper.purchaseFinishedListener;
				helper.checkNotDisposed();
				helper.checkSetupDone("launchPurchaseFlow");
				// Marks an async operation in progress. Each failure path below clears it with
				// flagEndAsync before notifying the listener.
				helper.flagStartAsync("launchPurchaseFlow");
				if ("subs".equals("subs") && !helper.subscriptionsSupported) {
					BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
					helper.flagEndAsync();
					if (listener != null) {
						listener.onPurchaseFinished(result, null);
					}
				} else {
					try {
						// debug message, built but not logged
						new StringBuilder("Constructing buy intent for ").append(sku).append(", item type: ")
								.append("subs");
						// A zero response code means the bundle carries a buy intent. Any other
						// code is reported to the listener as a failed purchase.
						Bundle buyIntentBundle = helper.service.getBuyIntent(3, helper.context.getPackageName(), sku, "subs", "");
						int response = InAppBillingHelper.getResponseCode(buyIntentBundle);
						if (response != 0) {
							new StringBuilder("Unable to buy item, Error response: ")
									.append(InAppBillingHelper.getResponseDescription(response));
							helper.flagEndAsync();
							BillingResult result = new BillingResult(response, "Unable to buy item");
							if (listener != null) {
								listener.onPurchaseFinished(result, null);
							}
						} else {
							PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
							new StringBuilder("Launching buy intent for ").append(sku).append(". Request code: 10009");
							// The request code, listener and item type are stored on the helper so
							// that handlePurchaseResult can finish this purchase when the result
							// arrives.
							helper.requestCode = 10009;
							helper.purchaseListener = listener;
							helper.purchasingItemType = "subs";
							// The result returns through onActivityResult with request code 10009.
							startIntentSenderForResult(pendingIntent.getIntentSender(), 10009, new Intent(),
									Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(),
									Integer.valueOf(0).intValue());
						}
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
						helper.flagEndAsync();
						BillingResult result = new BillingResult(-1004, "Failed to send intent.");
						if (listener != null) {
							listener.onPurchaseFinished(result, null);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						helper.flagEndAsync();
						BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
						if (listener != null) {
							listener.onPurchaseFinished(result, null);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings({"unused", "deprecation"})
	protected final void onPurchaseResult(int resultCode, Intent data) {
		if (ThermometerActivity.checkBillingReady(this)) {
			BillingHelper billingHelper = ThermometerActivity.billingHelper;
			// debug message, built but not logged
			new StringBuilder("onActivityResult(10009,").append(resultCode).append(",").append(data);
			// The result is passed on only when the billing helper holds an IAB helper.
			if (billingHelper.iabHelper != null) {
				billingHelper.iabHelper.handlePurchaseResult(resultCode, data);
			}
		}
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	protected final void loadPreferences() {
		// Order matters: first the general preferences and their notification setup, then a Wear
		// category header, then the Wear preferences placed under it.
		addPreferencesFromResource(R.xml.pref_general);
		initNotificationPrefs();

		PreferenceCategory title = new PreferenceCategory(this);
		title.setTitle(R.string.pref_header_wear);
		getPreferenceScreen().addPreference(title);

		addPreferencesFromResource(R.xml.pref_wear);

		wearPreference = (CheckBoxPreference) findPreference("notificationsWear");
		wearPreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public final boolean onPreferenceChange(Preference preference, Object newValue) {
						boolean wear = ((Boolean) newValue).booleanValue();
						// The new value is stored first. Then true refreshes notifications and
						// false sends service command 100. Returning true accepts the checkbox
						// change.
						appState.preferences.getNotificationsWear().put(wear);
						if (wear) {
							updateNotifications(true);
						} else {
							sendServiceCommand(100);
						}
						return true;
					}
				});
		initPremiumPrefs();
		addAboutPreferences();
		initRefreshFrequency();
	}

	@Override
	protected final void setStatusBarSummary(String summary) {
		super.setStatusBarSummary(summary);
		// The summary is also shown as the Wear checkbox's checked summary. wearPreference is set
		// in loadPreferences, which must run first.
		wearPreference.setSummaryOn(summary);
	}
}
