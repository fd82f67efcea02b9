/*
 * Full-screen ad adapter that also accepts an interstitial result callback.
 */
package interstitial;

import ads.FullscreenAdAdapter;

public interface InterstitialAdapter extends FullscreenAdAdapter
{
    void setListener(InterstitialCallback listener);
}
