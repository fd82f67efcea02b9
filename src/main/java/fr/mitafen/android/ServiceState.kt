/*
 * Each call to running() resets the flag from AppPreferences.notificationsEnabled, so any value
 * set elsewhere lasts only until the next call.
 */
package fr.mitafen.android

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether the notification service is marked running: it is while status-bar notifications are
 * on.
 */
object ServiceState {

    private val running = AtomicBoolean()

    fun running(): AtomicBoolean {
        running.set(AppPreferences.notificationsEnabled())
        return running
    }
}
