/*
 * Receives interstitial results and can be bound to an adapter, with or without options.
 */
package interstitial;

import ads.AdCallback;
import ads.AdOptions;

public interface InterstitialCallback extends AdCallback
{
    void setAdapter(InterstitialAdapter adapter);
    void setAdapterWithOptions(InterstitialAdapter adapter, AdOptions options);
    void notifyReady();
}
