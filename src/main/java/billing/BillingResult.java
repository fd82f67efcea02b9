/*
 * Immutable pair of a code and a message. isSuccess tests for 0 alone, so any nonzero code,
 * positive or negative, counts as failure.
 */
package billing;

/**
 * The outcome of a billing operation: 0 is success, other values are the store's response codes
 * or the helper's own negative codes.
 */
public final class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

}
