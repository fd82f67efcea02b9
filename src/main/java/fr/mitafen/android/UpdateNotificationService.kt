/*
 * Runs a background service that keeps an ongoing foreground notification showing the temperature
 * at the device's location or at a stored one. Start intents carry a "what" code, and
 * onStartCommand turns each into a message for a handler on a private HandlerThread; onHandleMsg
 * then dispatches it. A refresh resets the repeating alarm and checks the subscription, a location
 * lookup yields coordinates, and a temperature fetch runs in a coroutine whose result or error
 * code becomes the notification. The handler, the location finder and AppPreferences are shared by
 * the handler thread, the coroutines and the location listener. showNotification reposts
 * notification id 1 through startForeground, so each state replaces the last.
 */
package fr.mitafen.android

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log

import androidx.core.app.NotificationCompat

import com.solsalor.android.thermometertrial.R
import com.solsalor.android.thermometertrial.TemperatureApi
import com.solsalor.android.thermometertrial.TemperatureRequest

import fr.mitafen.android.library.billing.BillingManager
import fr.mitafen.android.thermometer.ThermometerActivity_

import location.LocationException
import location.LocationUtils
import location.NoProvidersException

import locationfinder.DefaultSingleLocationFinder
import locationfinder.SingleLocationFinder

import network.ConnectivityChecker

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.util.Locale

import kotlin.math.abs
import kotlin.math.roundToInt

class UpdateNotificationService : Service() {

    init {
        Log.d(TAG, "UpdateNotificationService")
    }

    // Handler that receives messages from the thread
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        /**
         * Every message runs on the HandlerThread's looper, so onHandleMsg calls never overlap one
         * another, though coroutine work launched from them does.
         */
        override fun handleMessage(msg: Message) {
            onHandleMsg(msg)
        }
    }

    // Fields
    private var lastLocationFinder: SingleLocationFinder? = null
    /**
     * Stays null until onCreate, so every handler!! use assumes onCreate has already run.
     */
    private var handler: ServiceHandler? = null
    /**
     * Receives fixes that arrive after findLocation returned null and a timeout message was
     * queued.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (location == null) return
            // Drops the pending location timeout (message 5) so the error notification does not
            // follow a successful fix.
            handler!!.removeMessages(5)
            sendLocationIntent(location.latitude, location.longitude)
        }

        override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {}
        override fun onProviderEnabled(s: String) {}
        override fun onProviderDisabled(s: String) {}
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        // Start up the thread running the service, at background priority.
        val thread = HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()

        // Get the HandlerThread's Looper and use it for our Handler
        val serviceLooper = thread.looper
        handler = ServiceHandler(serviceLooper)
        // Preferences are loaded before any message can reach the handler.
        AppPreferences.load(applicationContext)
    }

    override fun onDestroy() {
        // The handler thread started in onCreate ends with the service.
        handler!!.looper.quit()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")
        // Unless ServiceState reports running, every request except cancel (4) is dropped without
        // any handler work.
        if (ServiceState.running().get() || intent.getIntExtra("what", -1) == 4) {
            // Forward the request to the handler thread
            val msg = handler!!.obtainMessage()
            msg.what = intent.getIntExtra("what", -1)
            // The extras become the message data that the handlers read: "lat"/"lon" for 3,
            // "error"/"temp" for 8, and "error" for 10.
            msg.data = intent.extras
            handler!!.sendMessage(msg)
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT
    }

    /**
     * Maps an error code to a notification. Codes 3 and 7 open the main activity and the
     * permission screen; the other listed codes tap back into a refresh. Any unlisted code shows
     * nothing.
     */
    private fun showErrorCodeNotification(errorCode: Int) {
        when (errorCode) {
            1 -> {
                val intent = createServiceIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "err_internet_connection"),
                    NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                )
            }
            2 -> {
                val intent = createServiceIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "err_no_pos"),
                    NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                )
            }
            3 -> {
                val intent = createMainActivityIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "premium_finished_title"),
                    NotificationHelper.getLocalizedString(applicationContext, "premium_finished_msg"), intent
                )
            }
            4 -> {
                val intent = createServiceIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "premium_cant_verify_validity_title"),
                    NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                )
            }
            5, 6 -> {
                val intent = createServiceIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "err_unknown"),
                    NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                )
            }
            7 -> {
                val intent = createActivityIntent()
                showNotification(
                    R.drawable.alert2,
                    NotificationHelper.getLocalizedString(applicationContext, "notif_title_no_location_permission"),
                    NotificationHelper.getLocalizedString(applicationContext, "notif_msg_press2configure_permission"), intent
                )
            }
        }
    }

    /**
     * Dispatches on msg.what. Codes 1 to 10 are handled, and anything else is only logged.
     */
    private fun onHandleMsg(msg: Message) {
        when (msg.what) {
            1 -> {
                Log.d(TAG, "MSG_REFRESH")
                // The alarm is cancelled, the preferences are reloaded, and then the alarm is set
                // again, so the next alarm uses the current refresh delay.
                cancelAlarm()
                AppPreferences.load(applicationContext)
                setAlarm()
                // Quickly remove any error notification
                showNotification(R.drawable.refresh, NotificationHelper.getLocalizedString(applicationContext, "refresh"), NotificationHelper.getLocalizedString(applicationContext, "main_get_temperature"), null)
                // Runs the subscription check in a coroutine; this message itself does not call
                // findLocation.
                verifySubscriptionThenRefreshLocation()
            }
            2 -> {
                Log.d(TAG, "MSG_REFRESH_LOCATION")
                try {
                    // A false result means no cached fix exists, and message 5 has been queued, so
                    // a "getting location" notification is shown while the listener waits.
                    val gotLocation = findLocation()
                    if (!gotLocation) {
                        showNotification(
                            R.drawable.download,
                            NotificationHelper.getLocalizedString(applicationContext, "refresh"),
                            NotificationHelper.getLocalizedString(applicationContext, "main_get_location"), null
                        )
                    }
                } catch (e: NoProvidersException) {
                    val intent = createServiceIntent()
                    showNotification(
                        R.drawable.alert2,
                        NotificationHelper.getLocalizedString(applicationContext, "err_no_pos"),
                        NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                    )
                } catch (e: LocationException) {
                    val intent = createActivityIntent()
                    showNotification(
                        R.drawable.alert2,
                        NotificationHelper.getLocalizedString(applicationContext, "notif_title_no_location_permission"),
                        NotificationHelper.getLocalizedString(applicationContext, "notif_msg_press2configure_permission"), intent
                    )
                }
            }
            3 -> {
                Log.d(TAG, "MSG_REFRESH_TEMPERATURE")
                refreshTemperature(msg.data.getDouble("lat"), msg.data.getDouble("lon"))
            }
            4 -> {
                Log.d(TAG, "MSG_CANCEL_ALARM")
                // The finder is stopped first so a late fix cannot queue a new temperature request
                // after the cancel.
                if (lastLocationFinder != null) lastLocationFinder!!.stop()
                cancelAlarm()
                BillingManager.release()
                // Queued refresh, location, temperature, timeout and result messages are removed
                // before stopping. Codes 6, 7, 9 and 10 are left in the queue.
                handler!!.removeMessages(1)
                handler!!.removeMessages(2)
                handler!!.removeMessages(3)
                handler!!.removeMessages(5)
                handler!!.removeMessages(8)
                stopSelfService()
            }
            5 -> {
                Log.d(TAG, "MSG_LOCATION_TIMEOUT")
                Log.d(TAG, "lastLocationFinder=$lastLocationFinder /null = null")
                // Relies on findLocation having set the finder before queuing this timeout.
                lastLocationFinder!!.stop()
                val intent = createServiceIntent()
                showNotification(
                    R.drawable.withmap,
                    NotificationHelper.getLocalizedString(applicationContext, "err_no_pos"),
                    NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
                )
            }
            6 -> {
                Log.d(TAG, "MSG_PREMIUM_FINISHED")
                // Set refresh delay to 12 hours
                AppPreferences.setRefreshDelay(43200)
                showPremiumFinishedNotification()
            }
            7 -> {
                Log.d(TAG, "MSG_ERROR_INAPP")
                showInAppErrorNotification()
            }
            8 -> {
                Log.d(TAG, "MSG_REFRESH_TEMPERATURE_RECEIVED")
                // When the "error" flag is set, "temp" is ignored and null is passed, which shows
                // the connection error.
                refreshTemperatureReceived(if (msg.data.getBoolean("error")) null else msg.data.getDouble("temp"))
            }
            9 -> {
                Log.d(TAG, "MSG_START")
                cancelAlarm()
                AppPreferences.load(applicationContext)
                setAlarm()
                // Quickly remove any error notification
                showNotification(R.drawable.refresh, NotificationHelper.getLocalizedString(applicationContext, "refresh"), NotificationHelper.getLocalizedString(applicationContext, "main_get_temperature"), null)
                // The subscription check runs in a GlobalScope coroutine, off the handler thread.
                // Any non-null stored state is reported as true, and null is reported as null.
                GlobalScope.launch {
                    val subscribed = BillingManager.checkSubscription(applicationContext)
                    AppPreferences.setSubscribed(subscribed)
                    onSubscriptionChecked(if (AppPreferences.isSubscribed() == null) null else true)
                }
            }
            10 -> {
                Log.d(TAG, "MSG_ERROR_RECEIVED")
                showErrorCodeNotification(msg.data.getInt("error"))
            }
            else -> Log.d(TAG, "MSG_UNKNOWN : " + msg.what)
        }
    }

    private fun verifySubscriptionThenRefreshLocation() {
        // This is read before the coroutine starts, so it reflects the state stored before this
        // check.
        val isSubscribedOrNotChecked =
            AppPreferences.isSubscribed() == null || AppPreferences.isSubscribed() == true

        GlobalScope.launch {
            val subscribed = BillingManager.lastSubscriptionState()
            AppPreferences.setSubscribed(subscribed)

            // If the earlier state was null or true, the newly stored state is reported. If the
            // earlier state was false, true is reported whatever was fetched.
            onSubscriptionChecked(if (isSubscribedOrNotChecked) AppPreferences.isSubscribed() else true)
        }
    }

    /**
     * null shows status 7, true shows status 2 and false shows status 6 through
     * NotificationHelper.showStatusNotification.
     */
    fun onSubscriptionChecked(result: Boolean?) {
        // Display according status
        if (result == null) {
            NotificationHelper.showStatusNotification(this, 7)
        } else {
            if (result) {
                // Premium
                NotificationHelper.showStatusNotification(this, 2)
            } else {
                // Free
                NotificationHelper.showStatusNotification(this, 6)
            }
        }
    }

    @Throws(LocationException::class, NoProvidersException::class)
    fun findLocation(): Boolean {
        Log.d(TAG, "findLocation")
        // Returns true when coordinates have already been sent on, and false when a fix is still
        // pending. The exceptions come from the finder and are turned into notifications by
        // message 2.
        return if (AppPreferences.useCurrentLocation()) {
            // An earlier lookup still waiting for a fix is stopped before it is replaced.
            lastLocationFinder?.stop()
            // The third argument is the oldest acceptable fix time, namely now minus
            // LocationUtils.maxAgeMs, so older cached fixes are not used.
            lastLocationFinder = DefaultSingleLocationFinder(
                this, LocationUtils.shortTimeoutMs,
                System.currentTimeMillis() - LocationUtils.maxAgeMs
            )
            lastLocationFinder!!.setListener(locationListener)
            val location = lastLocationFinder!!.findLocation()
            if (location != null) {
                sendLocationIntent(location.latitude, location.longitude)
                true
            } else {
                // Queues the timeout as message 5 after AppPreferences.locationTimeout() ms; the
                // listener removes it if a fix comes first.
                handler!!.sendEmptyMessageDelayed(5, AppPreferences.locationTimeout())
                false
            }
        } else {
            // With current location disabled, stored coordinates are required; !! throws if either
            // one is unset.
            val latitude = AppPreferences.storedLatitude()!!
            val longitude = AppPreferences.storedLongitude()!!
            sendLocationIntent(latitude, longitude)
            true
        }
    }

    /**
     * Shows the progress notification, then fetches in a coroutine on Dispatchers.Default, so the
     * result handling below runs off the handler thread.
     */
    private fun refreshTemperature(latitude: Double, longitude: Double) {
        // Display temperature retrieval state
        showNotification(R.drawable.refresh, NotificationHelper.getLocalizedString(applicationContext, "refresh"), NotificationHelper.getLocalizedString(applicationContext, "main_get_temperature"), null)
        GlobalScope.launch {
            val result = TemperatureApi.fetch(
                applicationContext,
                TemperatureRequest.getTemperature,
                latitude.toString(),
                longitude.toString()
            )

            // fetch returns a Double temperature, null, or an Int error code. Any other non-null
            // value reaches the Int cast.
            if (result != null && result !is Double) {
                showErrorCodeNotification(result as Int)
            } else {
                refreshTemperatureReceived(result as Double?)
            }
        }
    }

    /**
     * null means no reading and shows a connection error that taps back into a refresh. Otherwise
     * the reading is converted with NotificationHelper.convertTemperature and its value picks the
     * icon and the title.
     */
    fun refreshTemperatureReceived(temp: Double?) {
        Log.d(TAG, "refreshTemperatureReceived : $temp")
        var icon: Int
        var title: String
        val intent: PendingIntent?
        if (temp == null) {
            icon = R.drawable.alert2
            title = NotificationHelper.getLocalizedString(applicationContext, "err_internet_connection")
            val intent2 = createServiceIntent()
            showNotification(icon, title, NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent2)
            return
        } else {
            AppPreferences.load(applicationContext)
            val newTemp = NotificationHelper.convertTemperature(temp)
            var multi: Int
            // The icon is chosen by an offset in tenths of a degree, added to the resource id of
            // a_49 for values below zero or of a_13 for zero and above.
            if (newTemp < 0) {
                // Cold temperatures
                multi = abs((newTemp * 10).roundToInt())
                // For example, -3.2 gives |round(-32.0)| = 32 and so a_49 + 32. Values below
                // -49.9, where the offset is over 499, use "before".
                multi = if (multi > 499) {
                    R.drawable.before // Outside the icon range
                } else {
                    R.drawable.a_49 + multi
                }
            } else {
                // Hot temperatures
                multi = abs((newTemp * 10).roundToInt())
                // For example, 21.46 gives round(214.6) = 215 and so a_13 + 215. Values above
                // 129.9, where the offset is over 1299, use "before".
                multi = if (multi > 1299) {
                    R.drawable.before // Outside the icon range
                } else {
                    R.drawable.a_13 + multi
                }
            }
            icon = multi
            // The title has one decimal in the default locale, with °C when the unit preference
            // equals the CELSIUS ordinal and °F otherwise.
            val format = String.format(
                Locale.getDefault(), "%.1f%s", newTemp,
                if (AppPreferences.temperatureUnit() == TemperatureUnit.CELSIUS.ordinal) "°C" else "°F"
            )
            title = format
        }
        intent = createServiceIntent()
        // Only a subscription state of true makes the notification tappable for a refresh. A false
        // or null state instead adds the "premium_only" text and sets no content intent.
        if (AppPreferences.isSubscribed() == true) {
            showNotification(icon, title, NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent)
        } else {
            showNotification(icon, title, NotificationHelper.getLocalizedString(applicationContext, "press2refresh") + " " + NotificationHelper.getLocalizedString(applicationContext, "premium_only"), null)
        }
    }

    /**
     * Builds an intent with code 3 and the "lat"/"lon" extras that message 3 reads.
     */
    private fun sendLocationIntent(latitude: Double, longitude: Double) {
        val intent = NotificationHelper.createIntent(application, 3)
            .putExtra("lat", latitude)
            .putExtra("lon", longitude)
        NotificationHelper.sendIntent(this, intent)
    }

    private fun showNotification(icon: Int, title: String, content: String, intent: PendingIntent?) {
        // When notifications are disabled, nothing is posted and startForeground is not called.
        if (!AppPreferences.notificationsEnabled()) return
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Retrieve notification channel. Use existing channel if found or create one with default values if not
            if (notificationManager.getNotificationChannel("default_channel_id") == null) {
                val channel =
                    NotificationChannel("default_channel_id", "Thermo", NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(channel)
            }
        }
        val builder = NotificationCompat.Builder(this, "default_channel_id")
            .setSmallIcon(icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(intent)
            .setOngoing(true)
            .setColor(Color.WHITE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        Log.d(TAG, "NOTIF => $title")

        // Using the fixed id 1 makes every call replace the same ongoing foreground notification.
        startForeground(1, builder.build())
    }

    private fun showPremiumFinishedNotification() {
        val intent = createMainActivityIntent()
        showNotification(
            R.drawable.alert2,
            NotificationHelper.getLocalizedString(applicationContext, "premium_finished_title"),
            NotificationHelper.getLocalizedString(applicationContext, "premium_finished_msg"), intent
        )
    }

    /**
     * The message depends on connectivity: offline shows a connection error, while online shows
     * that the subscription could not be verified.
     */
    fun showInAppErrorNotification() {
        val intent = createServiceIntent()
        if (!ConnectivityChecker.isConnected(this)) {
            showNotification(
                R.drawable.alert2,
                NotificationHelper.getLocalizedString(applicationContext, "err_internet_connection"),
                NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
            )
        } else {
            showNotification(
                R.drawable.alert2,
                NotificationHelper.getLocalizedString(applicationContext, "premium_cant_verify_validity_title"),
                NotificationHelper.getLocalizedString(applicationContext, "press2refresh"), intent
            )
        }
    }

    private fun createMainActivityIntent(): PendingIntent {
        val intent = Intent(this, ThermometerActivity_::class.java)
        val destination = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return destination
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call yield the same PendingIntent for a
     * refresh, the one shared by the alarm and notification taps.
     */
    private fun createServiceIntent(): PendingIntent {
        val intent = NotificationHelper.createIntent(this, 1)
        val destination = PendingIntent.getService(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return destination
    }

    private fun createActivityIntent(): PendingIntent {
        val intent =
            NotificationHelper.createPermissionIntent()
        val destination = PendingIntent.getActivity(
            applicationContext,
            (System.currentTimeMillis() and 0xfffffff).toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return destination
    }

    fun setAlarm() {
        // alarm manager
        Log.d(TAG, "setAlarm: " + AppPreferences.refreshDelay() + " seconds")
        val mgr = getSystemService(ALARM_SERVICE) as AlarmManager
        val intentBroadcast = createServiceIntent()
        // The refresh delay is in seconds: 43200 gives a trigger 43,200,000 ms ahead. RTC does not
        // wake a sleeping device, and setting the same PendingIntent again replaces the earlier
        // alarm.
        mgr[AlarmManager.RTC, System.currentTimeMillis() + AppPreferences.refreshDelay() * 1000] =
            intentBroadcast
    }

    fun cancelAlarm() {
        // alarm manager
        Log.d(TAG, "cancelAlarm")
        val mgr = getSystemService(ALARM_SERVICE) as AlarmManager

        val intentBroadcast = createServiceIntent()
        // This cancels the alarm because createServiceIntent returns a PendingIntent equal to the
        // one setAlarm registered.
        mgr.cancel(intentBroadcast)
    }

    /**
     * Returning null means clients cannot bind, so the service is driven only through start
     * intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun stopSelfService() {
        stopSelf()
    }

    companion object {
        private val TAG = UpdateNotificationService::class.java.simpleName
    }
}
