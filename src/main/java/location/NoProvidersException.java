/*
 * Checked exception with no message or cause, thrown when no enabled provider matches the finder's
 * criteria.
 */
package location;

public final class NoProvidersException extends Exception {}
