package dagger.internal;

import javax.inject.Provider;

/**
 * A {@link Provider} of instances of {@code T}.
 */
public interface Factory<T> extends Provider<T> {
}
