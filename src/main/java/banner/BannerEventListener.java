/*
 * Callbacks reporting whether a banner was cached or shown successfully.
 */
package banner;

public interface BannerEventListener {
    void onAdCached(boolean success);

    void onAdShown(boolean success);
}
