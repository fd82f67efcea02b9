/*
 * Plain checked Exception with no codes; a catch of AdException does not catch it.
 */
package app.ads.errors;

public final class UnknownAdException extends Exception {

    public UnknownAdException() {
    }

}
