/*
 * Single-method callback that ViewInjector.dispatch invokes with the screen's ViewFinder.
 */
package app.injection;

/**
 * Told once the content view is set, so that it can take its views.
 */
public interface InjectionListener {

    void onViewsInjected(ViewFinder viewFinder);
}
