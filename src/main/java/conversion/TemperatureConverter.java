/*
 * Subtracts 273.15, scales for Fahrenheit, then rounds to tenths with Math.round. For example, 300
 * K gives 26.9 °C and 80.3 °F.
 */
package conversion;

/**
 * Kelvin to the readings that the frog theme and the notification show, rounded to the tenth.
 */
public final class TemperatureConverter {

    public static float toCelsiusFrog(float kelvin) {
        return Math.round((kelvin - 273.15f) * 10f) / 10f;
    }

    public static float toFahrenheitFrog(float kelvin) {
        return Math.round(((kelvin - 273.15f) * 1.8f + 32f) * 10f) / 10f;
    }
}
