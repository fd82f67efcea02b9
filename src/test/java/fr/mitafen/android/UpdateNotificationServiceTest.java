package fr.mitafen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ThermometerStart.idleUntil;
import static start.ThermometerStart.setUpHost;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.solsalor.android.thermometertrial.R;

import fr.mitafen.android.library.billing.BillingManager;
import fr.mitafen.android.thermometer.OnBootCompletedBroadcastReceiver;
import fr.mitafen.android.thermometer.ThermometerPreferences;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StoreBillingService;
import stubs.StubServer;

/**
 * Robolectric tests of the status-bar notification service. Each test writes settings with
 * ThermometerPreferences and builds the service, then calls onStartCommand or
 * refreshTemperatureReceived. It then checks the foreground notification, the scheduled alarms or
 * whether the service stopped itself. setUp resets settings access, prepares the host location and
 * the billing store stub, and starts a stub server used as proxy; tearDown releases billing and
 * stops that server. idleUntilTitle polls until the notification shows an expected title, passing
 * on the service's own commands on each poll.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationServiceTest {

    /**
     * The Robolectric application, through which the tests read preferences, started-service
     * records and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private StoreBillingService store;
    private UpdateNotificationService service;

    @Before
    public void setUp() throws Exception {
        fr.mitafen.android.thermometer.ThermometerSettingsAccess.reset();
        store = setUpHost(59.91, 10.75);
        // useAsProxy() returns the server itself, since that result is what gets stored and later
        // stopped.
        server = new StubServer(1, Collections.singleton(0)).useAsProxy();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the stub server from setUp is always
        // stopped.
        BillingManager.release();
        server.stop();
    }

    private void start(boolean notificationsOn, String unit) {
        // Both keys go through one editor chain, since each put() returns the owner. commit()
        // writes synchronously, so the values are stored before the service is created on the next
        // line.
        new ThermometerPreferences(app).edit().statusBarKey().put(notificationsOn).unitKey().put(unit).editor.commit();
        // create() runs only onCreate; each test then delivers its commands by calling
        // onStartCommand directly.
        service = Robolectric.buildService(UpdateNotificationService.class).create().get();
    }

    private static Intent command(int what) {
        // The command number goes in the extra "what", the same extra the tests read from the tap
        // action and the upgrade intent.
        return new Intent(RuntimeEnvironment.getApplication(), UpdateNotificationService.class).putExtra("what", what);
    }

    /** Hands the service the commands that it sends itself, as the system would. */
    private void forwardCommands() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for any other component are taken off the queue and dropped; the loop ends
            // once the queue is empty.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(UpdateNotificationService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    private Notification notification() {
        return shadowOf(service).getLastForegroundNotification();
    }

    private String title() {
        // Gives null instead of failing while no foreground notification exists, so idleUntilTitle
        // can poll before the first one appears.
        return notification() == null ? null : notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private String text() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private boolean idleUntilTitle(String title) throws InterruptedException {
        // Each poll forwards pending commands before comparing, so a title that appears only after
        // a chain of commands is still found.
        return idleUntil(() -> {
            forwardCommands();
            return title.equals(title());
        });
    }

    @Test
    public void refreshShowsTheReadingWithThePremiumOnlyHint() throws Exception {
        // Notifications on, unit "2"; the assertions show this unit is formatted in degrees
        // Celsius.
        start(true, "2");
        service.onStartCommand(command(1), 0, 1);
        // The expected title uses the default locale, as the service's title does, so the decimal
        // mark matches on any machine.
        assertTrue(idleUntilTitle(String.format(java.util.Locale.getDefault(), "%.1f°C", -3.4)));
        // The icon for -3.4 sits 34 steps past a_49, which is the reading in tenths without its
        // sign.
        assertEquals(R.drawable.a_49 + 34, notification().getSmallIcon().getResId());
        assertTrue(text().endsWith(app.getString(R.string.premium_only)));
        // Exactly one alarm is left scheduled after this refresh.
        assertEquals(1, shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());
    }

    /** The settings hold the premium subscription and a fixed address in Sydney. */
    private void startSubscribed() {
        new ThermometerPreferences(app).edit().inappProductsKey().put(4).refreshFrequencyKey().put("15")
                .locAutoKey().put(false).locLatKey().put(-33.87f).locLonKey().put(151.21f).editor.commit();
        start(true, "2");
    }

    @Test
    public void subscribersRefreshShowsTheReadingWithItsTapAction() throws Exception {
        // The store stub is paid before the service starts, so the subscription stored by
        // startSubscribed has a purchase behind it.
        store.payFor("subs_premium_monthly");
        store.getBuyIntent(3, app.getPackageName(), "subs_premium_monthly", "subs", null);
        startSubscribed();
        service.onStartCommand(command(1), 0, 1);
        assertTrue(idleUntilTitle(String.format(java.util.Locale.getDefault(), "%.1f°C", 22.8)));
        assertEquals(app.getString(R.string.press2refresh), text());
        // Tapping the notification sends command 1 again, the same command that started this
        // refresh.
        assertEquals(1, shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("what", -1));
    }

    @Test
    public void subscriptionThatTheStoreNoLongerListsEnds() throws Exception {
        startSubscribed();
        service.onStartCommand(command(1), 0, 1);
        assertTrue(idleUntilTitle(app.getString(R.string.premium_finished_title)));
        ThermometerPreferences preferences = new ThermometerPreferences(app);
        // Ending the subscription sets the refresh frequency from "15" to "720" and the products
        // value from 4 to 0.
        assertEquals("720", preferences.getNotificationsRefreshFrequency().get());
        assertEquals(0, (int) preferences.getInappProducts().get());
    }

    @Test
    public void iconFollowsTheReadingInTheUnitSet() throws Exception {
        start(true, "2");
        // The argument is in kelvin, as the 273.15 offsets show; 21.7 °C gives a_13 plus 217
        // tenths.
        service.refreshTemperatureReceived(273.15 + 21.7);
        assertEquals(R.drawable.a_13 + 217, notification().getSmallIcon().getResId());
        service.refreshTemperatureReceived(273.15 - 3.4);
        assertEquals(R.drawable.a_49 + 34, notification().getSmallIcon().getResId());
        service.refreshTemperatureReceived(273.15 + 140);
        // 140 °C gets the single drawable before instead of an offset from a_13.
        assertEquals(R.drawable.before, notification().getSmallIcon().getResId());
        // The unit changes between readings without the service being recreated, and the next
        // reading already uses it.
        new ThermometerPreferences(app).edit().unitKey().put("1").editor.commit();
        service.refreshTemperatureReceived(273.15 - 3.4);
        // -3.4 °C is 32 + (-3.4 × 1.8) = 25.88 °F, shown with one decimal.
        assertEquals(String.format(java.util.Locale.getDefault(), "%.1f°F", 25.88), title());
        // The icon rounds to tenths: 25.88 becomes 258.8 and then 259 steps past a_13.
        assertEquals(R.drawable.a_13 + 259, notification().getSmallIcon().getResId());
    }

    @Test
    public void errorCodesShowTheirNotifications() throws Exception {
        start(true, "2");
        // Command 10 carries an error code in the extra "error"; codes 1, 2 and 7 each lead to
        // their own title.
        service.onStartCommand(command(10).putExtra("error", 1), 0, 1);
        assertTrue(idleUntilTitle(app.getString(R.string.err_internet_connection)));
        service.onStartCommand(command(10).putExtra("error", 2), 0, 1);
        assertTrue(idleUntilTitle(app.getString(R.string.err_no_pos)));
        service.onStartCommand(command(10).putExtra("error", 7), 0, 1);
        assertTrue(idleUntilTitle(app.getString(R.string.notif_title_no_location_permission)));
        // A null reading gives the same title as error code 1.
        service.refreshTemperatureReceived(null);
        assertEquals(app.getString(R.string.err_internet_connection), title());
    }

    @Test
    public void onlyStopIsHandledWhileNotificationsAreOff() throws Exception {
        start(false, "2");
        service.onStartCommand(command(1), 0, 1);
        // The condition never holds and the result is ignored; the call only waits, so queued work
        // has run before the check.
        idleUntil(() -> false);
        assertNull(notification());
        service.onStartCommand(command(4), 0, 1);
        // Even with notifications off, command 4 still takes effect: the service stops itself.
        assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void bootAndUpgradeStartTheServiceOnlyWithNotificationsOn() {
        new ThermometerPreferences(app).edit().statusBarKey().put(false).editor.commit();
        // With the status-bar setting off, the boot receiver starts no service.
        new OnBootCompletedBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        // Settings access is reset again, as in setUp, before the setting is turned on for the
        // second receiver.
        fr.mitafen.android.thermometer.ThermometerSettingsAccess.reset();
        new ThermometerPreferences(app).edit().statusBarKey().put(true).editor.commit();
        new OnPackageUpgradeBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateNotificationService.class.getName(), started.getComponent().getClassName());
        // The upgrade receiver asks for command 1, the command that triggers a refresh in the
        // tests above.
        assertEquals(1, started.getIntExtra("what", -1));
    }
}
