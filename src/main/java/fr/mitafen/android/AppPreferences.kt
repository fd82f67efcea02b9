/*
 * load must run before any getter, because preferences and settings are lateinit and throw until
 * set. It also stores the application context in BillingManager so the subscription check can bind
 * later. refreshDelay turns stored minutes into seconds, and setRefreshDelay converts back with
 * truncation: 90 seconds is stored as "1". temperatureUnit subtracts one, so a stored 2 gives
 * ordinal 1, CELSIUS.
 */
package fr.mitafen.android

import android.content.Context

import fr.mitafen.android.library.billing.BillingManager

import fr.mitafen.android.thermometer.ThermometerPreferences
import fr.mitafen.android.thermometer.ThermometerSettings

import location.LocationUtils

/**
 * The notification service's view of the settings: read from MyPrefs, the store of the settings
 * screen and ThermometerSettings, at each call.
 */
object AppPreferences {

    private lateinit var preferences: ThermometerPreferences
    private lateinit var settings: ThermometerSettings
    private var subscribed: Boolean? = null

    /**
     * Also takes the subscription state from the purchases that the settings hold, and hands
     * the context on to the store's subscription check.
     */
    fun load(context: Context) {
        BillingManager.context = context.applicationContext
        preferences = ThermometerPreferences(context)
        settings = ThermometerSettings.getInstance(context)
        // The initial state comes from the purchases saved in the settings, not from a store
        // query.
        subscribed = settings.hasAdvancedNotification()
    }

    /** Seconds between two refreshes; the setting holds minutes. */
    fun refreshDelay(): Int = settings.refreshFrequency * 60

    /**
     * Writes the settings screen's preference entry, while refreshDelay reads
     * ThermometerSettings.refreshFrequency.
     */
    fun setRefreshDelay(seconds: Int) {
        preferences.notificationsRefreshFrequency.put((seconds / 60).toString())
    }

    fun useCurrentLocation(): Boolean = preferences.locAuto.get()

    fun storedLatitude(): Double? = preferences.locLat.get().toDouble()

    fun storedLongitude(): Double? = preferences.locLon.get().toDouble()

    fun locationTimeout(): Long = LocationUtils.timeoutMs.toLong()

    /** The unit as the weather server takes it: a TemperatureUnit ordinal. */
    fun temperatureUnit(): Int = preferences.unit.get().toInt() - 1

    fun notificationsEnabled(): Boolean = preferences.notificationsStatusBar.get()

    /** null when the last check could not reach the store. */
    fun isSubscribed(): Boolean? = subscribed

    /**
     * Accepts null, which isSubscribed then reports as an unknown store state.
     */
    fun setSubscribed(value: Boolean?) {
        subscribed = value
    }
}
