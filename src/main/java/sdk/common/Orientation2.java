package sdk.common;

public enum Orientation2 {

    PORT("PORT"),
    LAND("LAND"),
    BOTH("BOTH");

    public String value;

    Orientation2(String value) {
        this.value = value;
    }

    /**
     * Matches the exact, case-sensitive wire string. Any other value, including null, throws
     * IllegalArgumentException.
     */
    public static Orientation2 fromValue(String value) {
        for (Orientation2 orientation : getAll()) {
            if (orientation.value.equals(value)) {
                return orientation;
            }
        }
        throw new IllegalArgumentException(value + " is not a valid orientation.");
    }

    public static Orientation2[] getAll() {
        return Orientation2.values().clone();
    }
}
