/*
 * Turns AdMob SDK load results into mediation events for one ad source. Events are dropped when no
 * AdEventListener2 is attached.
 */
package mediation.admob;

import mediation.AdError2;
import mediation.AdEventListener2;
import mediation.AdHandle;

public final class AdMobEventForwarder {

    private AdHandle adSource = null;
    AdEventListener2 listener = null;

    public AdMobEventForwarder(AdHandle adSource) {
        this.adSource = adSource;
    }

    public void notifyLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void notifyFailed(int error) {
        if (listener != null) {

            AdError2.AdErrorType type = AdError2.AdErrorType.UNKNOWN;
            // Maps integer codes to error types: 1 to INTEGRATION, 2 to NETWORK, 3 to
            // NO_MORE_INVENTORY and anything else to UNKNOWN. The raw code becomes the message, so
            // a code of 2 gives "2".
            switch (error) {
                case 1:
                    type = AdError2.AdErrorType.INTEGRATION;
                    break;
                case 2:
                    type = AdError2.AdErrorType.NETWORK;
                    break;
                case 3:
                    type = AdError2.AdErrorType.NO_MORE_INVENTORY;
                    break;
            }

            AdError2 e = new AdError2(adSource, type, Integer.toString(error));
            listener.onFailed(e);
        }
    }
}
