/*
 * Forwards load results from a Facebook ad to an AdEventListener2 and turns the SDK's error
 * objects into AdError2 values tagged with the owning AdHandle. Each adapter creates one and sets
 * its listener field directly; both notify methods do nothing while that field is null.
 */
package ads.mediation.facebook;

import core.AdError2;
import core.AdEventListener2;
import core.AdHandle;

public final class ErrorReporter {

    private AdHandle network = null;
    AdEventListener2 listener = null;

    public ErrorReporter(AdHandle network) {
        this.network = network;
    }

    public final void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public final void notifyError(com.facebook.ads.b_2 error) {
        if (listener != null) {
            listener.onError(convertError(error));
        }
    }

    /**
     * Maps the integer from error.a() as follows: 1000 gives NETWORK, 1001 gives
     * NO_MORE_INVENTORY, 1002 gives INTEGRATION and any other value gives UNKNOWN. The message
     * joins a() and b() with " - ", so 1001 with text "X" gives "1001 - X".
     */
    public final AdError2 convertError(com.facebook.ads.b_2 error) {
        AdError2.AdErrorType errorType;
        switch (error.a()) {
            case 1000: {
                errorType = AdError2.AdErrorType.NETWORK;
                break;
            }
            case 1001: {
                errorType = AdError2.AdErrorType.NO_MORE_INVENTORY;
                break;
            }
            case 1002: {
                errorType = AdError2.AdErrorType.INTEGRATION;
                break;
            }
            default: {
                errorType = AdError2.AdErrorType.UNKNOWN;
                break;
            }
        }

        return new AdError2(network, errorType, error.a() + " - " + error.b());
    }
}
