/*
 * Single-value enum naming the one request kind passed to TemperatureApi.fetch.
 */
package com.solsalor.android.thermometertrial

/**
 * The requests that TemperatureApi makes.
 */
enum class TemperatureRequest {
    getTemperature
}
