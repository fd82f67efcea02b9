/*
 * Only the ordinals matter: FAHRENHEIT is 0 and CELSIUS is 1. Reordering the entries changes what
 * stored values mean.
 */
package fr.mitafen.android

/**
 * In the order of the unit values that the weather server takes: the stored unit less one.
 */
enum class TemperatureUnit {
    FAHRENHEIT,
    CELSIUS
}
