/*
 * Report contexts keyed by strings that Config reads and writes back. fromValue needs an exact
 * case-sensitive match and throws IllegalArgumentException otherwise.
 */
package sdk.config;

public enum ReportingContext {

    SHOW("SHOW"),
    IS_READY("IS_READY");

    public String value;

    ReportingContext(String value) {
        this.value = value;
    }

    public static ReportingContext fromValue(String value) {
        for (ReportingContext context : getAll()) {
            if (context.value.equals(value)) {
                return context;
            }
        }
        throw new IllegalArgumentException(value + " is not a valid reporting context.");
    }

    public static ReportingContext[] getAll() {
        return ReportingContext.values();
    }
}
