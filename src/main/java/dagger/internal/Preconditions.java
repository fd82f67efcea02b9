package dagger.internal;

/**
 * Static methods that verify that references are not null.
 */
public final class Preconditions {
  /**
   * Returns the argument unchanged, so the check can wrap an expression.
   */
  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  public static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
