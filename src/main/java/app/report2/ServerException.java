/*
 * Checked exception the report tasks throw when the server answers with status 500 or above.
 */
package app.report2;

public final class ServerException extends Exception {
    public ServerException(String detailMessage) {
        super(detailMessage);
    }
}
