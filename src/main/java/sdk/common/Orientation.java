/*
 * Screen orientations with the wire strings used in ad JSON. Each string equals its constant's
 * name, and fromValue looks one up by scanning getAll().
 */
package sdk.common;

public enum Orientation {

    PORT("PORT"),
    LAND("LAND"),
    BOTH("BOTH");

    public String value;

    Orientation(String value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive wire string. Any other value, including null, throws
     * IllegalArgumentException.
     */
    public static Orientation fromValue(String value) {
        for (Orientation orientation : getAll()) {
            if (orientation.value.equals(value)) {
                return orientation;
            }
        }
        throw new IllegalArgumentException(value + " is not a valid orientation.");
    }

    /**
     * values() returns a new array on each call, so a caller may change the result without
     * affecting the enum.
     */
    public static Orientation[] getAll() {
        return Orientation.values();
    }
}
