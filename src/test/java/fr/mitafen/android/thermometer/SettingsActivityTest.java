/*
 * Robolectric tests of the settings screen, opened the way the main screen's menu opens it so that
 * billing is already set up. Value changes and clicks are driven by calling the preferences'
 * listeners directly through pick() and click(). Results are checked in "MyPrefs", in the
 * ThermometerSettings singleton, in the "what" extra of intents sent to UpdateNotificationService,
 * and in dialogs and toasts. setUpHost returns the stub store, which the purchase tests use to
 * record a payment and to build the store's answer.
 */
package fr.mitafen.android.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ThermometerStart.setUpHost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.UpdateNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SettingsActivity_ settings;
    private StoreBillingService store;

    @Before
    public void setUp() {
        ThermometerSettings.instance = null;
        ThermometerActivity.billingHelper = null;
        // Kept so the purchase tests can make the store report a subscription.
        store = setUpHost(59.91, 10.75);
    }

    /** Opens the settings screen as the main screen's menu does, with billing set up. */
    private void open() {
        ThermometerActivity_ main = Robolectric.buildActivity(ThermometerActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen's own method builds the intent, so the settings screen starts with
        // whatever extras it sets.
        main.openSettings();
        Intent intent = shadowOf(main).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the framework does when the user picks a value. */
    private static void pick(Preference preference, Object value) {
        // A value is stored only when the listener returns true; a false return leaves the
        // preference as it was. Any preference that is neither a list nor a checkbox fails the
        // cast.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            }
        }
    }

    private void click(String key) {
        Preference preference = settings.findPreference(key);
        // Calls the click listener directly, then idles so dialogs and started activities are in
        // place; a preference without a click listener throws a NullPointerException here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Skips started-service intents that have no component and returns the "what" extra of the
     * first one that has a component, or -1 when the extra is absent.
     */
    private int nextServiceCommand() {
        Intent intent;
        do {
            // The store's billing service, bound on the main screen, is listed too.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getComponent() == null);
        // Fails at once if the component intent targets any other service.
        assertEquals(UpdateNotificationService.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("what", -1);
    }

    @Test
    public void unitChangeIsStoredInMyPrefs() {
        open();
        pick(settings.findPreference("unit"), "1");
        assertEquals("1", context.getSharedPreferences("MyPrefs", 0).getString("unit", null));
        assertEquals(1, ThermometerSettings.getInstance(context).unit);
    }

    @Test
    public void notificationSwitchesSendTheirServiceCommands() {
        open();
        pick(settings.findPreference("notificationsStatusBar"), true);
        // Commands are consumed in order. Enabling the status bar sends 1, a unit change while it
        // is on sends 1 again, and disabling it sends 4. Wear on sends 1 and wear off sends 100.
        assertEquals(1, nextServiceCommand());
        pick(settings.findPreference("unit"), "1");
        assertEquals(1, nextServiceCommand());
        pick(settings.findPreference("notificationsStatusBar"), false);
        assertEquals(4, nextServiceCommand());
        pick(settings.findPreference("notificationsWear"), true);
        assertEquals(1, nextServiceCommand());
        pick(settings.findPreference("notificationsWear"), false);
        assertEquals(100, nextServiceCommand());
    }

    @Test
    public void refreshFrequencySummaryShowsTheChosenEntry() {
        open();
        // Choosing "60" puts its entry text, "1 hour", into the summary that the status-bar switch
        // shows when on.
        pick(settings.findPreference("notificationsRefreshFrequency"), "60");
        assertEquals(context.getString(R.string.pref_notifications_status_bar_summary, "1 hour"),
                ((CheckBoxPreference) settings.findPreference("notificationsStatusBar")).getSummaryOn());
    }

    @Test
    public void unpaidUserGetsThePurchaseDialogAndTheStoreRefusal() {
        open();
        // With nothing bought, the click shows the prefs_premium_msg dialog. Its neutral button
        // starts the purchase, the store refuses it, a toast follows and the mask stays 0.
        click("premium");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.prefs_premium_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("purchasing the Premium version"));
        assertEquals(0, ThermometerSettings.getInstance(context).inappProducts);
    }

    @Test
    public void purchaseThatTheStoreReportsSetsTheSubscriptionBit() {
        open();
        // Registers the subscription with the stub store before buying, so the purchase result it
        // builds carries that product.
        store.payFor(BillingHelper.SUBSCRIPTION_SKU);
        click("premium");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The store's purchase screen answers the buy intent.
        settings.onActivityResult(10009, Activity.RESULT_OK, store.purchaseResult());
        assertEquals(4, context.getSharedPreferences("MyPrefs", 0).getInt("inappProducts", -1));
        assertTrue(((CheckBoxPreference) settings.findPreference("premium")).isChecked());
    }

    @Test
    public void subscriberGetsThePlayStoreDialog() {
        open();
        // The change is made in memory only, which is enough because the premium click reads the
        // singleton.
        ThermometerSettings.getInstance(context).inappProducts = 4;
        click("premium");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Play Store", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aboutItemOpensTheAboutScreen() {
        open();
        // The about item's key comes from a string resource, so it is looked up rather than
        // written out.
        click(context.getString(R.string.about_key));
        assertEquals(AboutActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
