package ads.mediation;

/**
 * Defines an interface to receive events from banner ad placements.
 *
 */
public interface AdListener2 {

    /**
     * Facebook banners pass the pendingLoad flag they were created with as success.
     */
    void onAdResult(AdPlacement ad, boolean success);
}
