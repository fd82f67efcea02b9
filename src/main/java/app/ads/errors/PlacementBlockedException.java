/*
 * Sets only errorCode to PLACEMENT_BLOCKED; errorType and message stay null.
 */
package app.ads.errors;

import com.purplebrain.adbuddiz.sdk.c_2;

public final class PlacementBlockedException extends AdException {

    public PlacementBlockedException() {
        super(c_2.PLACEMENT_BLOCKED);
    }

}
