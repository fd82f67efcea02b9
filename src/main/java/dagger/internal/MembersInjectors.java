/*
 * Helpers for members injection: one runs an injector and returns the same instance, and a shared
 * no-op injector that only checks for null.
 */
package dagger.internal;

import dagger.MembersInjector;

/**
 * Static helpers for working with {@link MembersInjector} instances.
 */
public final class MembersInjectors {
  public static <T> T injectAndReturn(MembersInjector<T> injector, T instance) {
    injector.injectMembers(instance);
    return instance;
  }

  public enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override public final void injectMembers(Object instance) {
      Preconditions.checkNotNull(instance);
    }
  }
}
