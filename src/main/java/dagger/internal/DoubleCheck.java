package dagger.internal;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * Provider that implements double-check lazy loading, guaranteeing instances are only created once.
 */
public final class DoubleCheck<T> implements Lazy<T>, Provider<T> {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> delegate;
  /**
   * The sentinel, not null, marks "not computed yet", so a null result from the delegate is cached
   * like any other value.
   */
  private volatile Object value = UNINITIALIZED;

  private DoubleCheck(Provider<T> delegate) {
    assert delegate != null;
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public final T get() {
    Object result = this.value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = this.value;
        if (result == UNINITIALIZED) {
          // The delegate may re-enter get on the same thread, because the monitor is reentrant,
          // and store a value first; a different inner result is rejected below.
          result = this.delegate.get();
          Object currentInstance = this.value;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                + "different results: " + currentInstance + " & " + result);
          }
          this.value = result;
          // Once value holds a result the delegate is never read again, so dropping it lets it be
          // collected.
          this.delegate = null;
        }
      }
    }
    return (T) result;
  }

  /** Returns a {@link Provider} that caches the value from the given delegate provider. */
  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public static <T> Provider<T> provider(Provider<T> delegate) {
    Preconditions.checkNotNull(delegate);
    // A provider that already caches is returned as is rather than wrapped twice.
    return (delegate instanceof DoubleCheck) ? (DoubleCheck<T>) delegate : new DoubleCheck<T>(delegate);
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public static <T> Lazy<T> lazy(Provider<T> provider) {
    // Null fails instanceof, so it still reaches the null check.
    if (provider instanceof Lazy) {
      return (Lazy<T>) provider;
    }
    Preconditions.checkNotNull(provider);
    return new DoubleCheck(provider);
  }
}
