/*
 * Checked wrapper that carries another exception as its cause, such as a SecurityException from a
 * location lookup.
 */
package location;

public final class LocationException extends Exception {

    public LocationException(Exception e) {
        super(e);
    }
}
