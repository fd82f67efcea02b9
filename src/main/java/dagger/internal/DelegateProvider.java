package dagger.internal;

import javax.inject.Provider;

/**
 * {@link Provider} wrapper that delegates the get method to another Provider that
 * is set once, later, with setDelegate.
 */
public final class DelegateProvider<T> implements Factory<T> {
  private Provider<T> delegate;

  /**
   * Throws IllegalStateException until setDelegate has been called.
   */
  public final T get() {
    if (this.delegate == null) {
      throw new IllegalStateException();
    } else {
      return this.delegate.get();
    }
  }

  /**
   * Takes exactly one non-null delegate; a null argument or a second call throws.
   */
  public final void setDelegate(Provider<T> delegate) {
    if (delegate == null) {
      throw new IllegalArgumentException();
    } else if (this.delegate != null) {
      throw new IllegalStateException();
    } else {
      this.delegate = delegate;
    }
  }
}
