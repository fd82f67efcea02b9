package ads.mediation;

/**
 * Defines an interface to receive events from banner ad placements.
 *
 */
public interface AdPlacementListener {

    /**
     * Facebook banners pass the pendingLoad flag they were created with as success.
     */
    void onAdResult(AdPlacement ad, boolean success);
}
