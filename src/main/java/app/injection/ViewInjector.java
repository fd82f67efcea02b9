/*
 * A single static current slot decides where register puts listeners. swapCurrent installs an
 * injector and returns the previous one, so the caller can put it back afterwards. register drops
 * listeners without notice when no injector is current.
 */
package app.injection;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the listeners registered while it is current (during a screen's onCreate) and calls
 * each of them whenever that screen sets its content view.
 */
public final class ViewInjector {

    private static ViewInjector current;
    private final List<InjectionListener> listeners = new ArrayList<InjectionListener>();

    /** Makes injector the current one and returns the one it replaces. */
    public static ViewInjector swapCurrent(ViewInjector injector) {
        ViewInjector previous = current;
        current = injector;
        return previous;
    }

    public static void register(InjectionListener listener) {
        if (current != null) {
            // Duplicates are kept, so a listener registered twice runs twice per dispatch, in
            // registration order.
            current.listeners.add(listener);
        }
    }

    public void dispatch(ViewFinder viewFinder) {
        for (InjectionListener listener : listeners) {
            listener.onViewsInjected(viewFinder);
        }
    }
}
