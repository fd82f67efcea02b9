/*
 * Each call builds a new client, attaches an error handler made from the context, and asks for the
 * reading at the given coordinates. The result type is Any?, so callers must tell a Double reading
 * apart from the Int error code.
 */
package com.solsalor.android.thermometertrial

import android.content.Context

import fr.mitafen.android.thermometer.TemperatureClient
import fr.mitafen.android.thermometer.ThermometerSettings

import geocoding.ContextErrorHandler

import network.ConnectivityChecker

/**
 * The notification service's weather requests, made as the main screen makes them.
 */
object TemperatureApi {

    /**
     * The reading in kelvin as a Double; the error code 5 when the servers fail while the network
     * is up; null without a network.
     */
    fun fetch(context: Context, request: TemperatureRequest, latitude: String, longitude: String): Any? {
        val api = geocoding.TemperatureClient()
        TemperatureClient.configureClient(api, ContextErrorHandler.create(context))
        val response = TemperatureClient.fetchTemperatureService(
            context, api, latitude.toDouble(), longitude.toDouble(), false,
            ThermometerSettings.getInstance(context), false
        )
        // A null response or a null kelvin falls through to the connectivity check: connected
        // gives Int 5, disconnected gives null.
        return response?.kelvin?.toDouble() ?: if (ConnectivityChecker.isConnected(context)) 5 else null
    }
}
