/*
 * Helpers for the notification service. getLocalizedString looks a string up by resource name; an
 * unknown name resolves to id 0, and getString throws Resources.NotFoundException.
 * convertTemperature compares the stored unit with CELSIUS.ordinal and uses Fahrenheit for any
 * other value. The intents target UpdateNotificationService_ and carry an int "what" extra.
 */
package fr.mitafen.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import conversion.TemperatureConverter

import fr.mitafen.android.thermometer.ThermometerActivity_
import fr.mitafen.android.thermometer.UpdateNotificationService_

/**
 * Texts, conversions and intents for the notification service.
 */
object NotificationHelper {

    /** The string resource of that name. */
    fun getLocalizedString(context: Context, name: String): String =
        context.getString(context.resources.getIdentifier(name, "string", context.packageName))

    /** A reading in kelvin, in the unit set, to the tenth that the notification shows. */
    fun convertTemperature(kelvin: Double): Double =
        if (AppPreferences.temperatureUnit() == TemperatureUnit.CELSIUS.ordinal) TemperatureConverter.toCelsiusFrog(kelvin.toFloat()).toDouble()
        else TemperatureConverter.toFahrenheitFrog(kelvin.toFloat()).toDouble()

    /** The service's own command what. */
    fun createIntent(context: Context, what: Int): Intent =
        UpdateNotificationService_.createBuilder(context).build().putExtra("what", what)

    /**
     * startService delivers the intent to the running service, or creates the service first if it
     * is not running.
     */
    fun sendIntent(context: Context, intent: Intent) {
        context.startService(intent)
    }

    /** The main screen, which asks for the location permission. */
    fun createPermissionIntent(): Intent =
        Intent().setComponent(ComponentName("com.solsalor.android.thermometertrial", ThermometerActivity_::class.java.name))

    /** Sends the service the command what, which shows the matching status. */
    fun showStatusNotification(context: Context, what: Int) {
        // The command goes through the same intent path as any other "what", so the service's own
        // handling decides what is shown.
        sendIntent(context, createIntent(context, what))
    }
}
