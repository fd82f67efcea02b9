package ads.mediation;

import core.AdHandle;

import android.view.View;

/**
 * Common interface for banner ad placements supported by networks.
 *
 */
public interface AdPlacement extends AdHandle {

    /** Returns the network/placement-specific View component. */
    View getView();

    /** Sets the AdPlacementListener for this ad placement. */
    void setListener(AdPlacementListener listener);
}
