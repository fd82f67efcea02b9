/*
 * Turns Amazon SDK load results into AdEventListener2 calls. Errors are tagged with the AdHandle
 * the forwarder was built for. While no listener is set, both notifications do nothing.
 */
package network.amazon;

import ads.AdError2;
import ads.AdEventListener2;
import ads.AdHandle;

import com.amazon.device.ads.AdError;

public final class AmazonEventForwarder {

  private AdHandle context = null;
  /*package*/ AdEventListener2 listener = null;

  public AmazonEventForwarder (AdHandle context_) {
    context = context_;
  }

  public final void notifyLoaded () {
    if (listener != null) {
      listener.onLoaded();
    }
  }

  public final void notifyError (AdError error) {
    if (listener != null) {
      AdError2.AdErrorType errorType = AdError2.AdErrorType.UNKNOWN;
      // NO_FILL becomes NO_MORE_INVENTORY, REQUEST_ERROR becomes INTEGRATION, both network codes
      // become NETWORK, and every other code stays UNKNOWN.
      switch (error.getCode()) {
        case NO_FILL:
          errorType = AdError2.AdErrorType.NO_MORE_INVENTORY;
          break;
        case REQUEST_ERROR:
          errorType = AdError2.AdErrorType.INTEGRATION;
          break;
        case NETWORK_ERROR:
        case NETWORK_TIMEOUT:
          errorType = AdError2.AdErrorType.NETWORK;
          break;
        case INTERNAL_ERROR:
          errorType = AdError2.AdErrorType.UNKNOWN;
          break;
        default:
          break;
      }
      // The message starts with the SDK's error code, so the exact cause survives the coarser type
      // mapping.
      AdError2 adError = new AdError2(context, errorType, error.getCode() + ": " + error.getMessage());
      listener.onFailed(adError);
    }
  }

}
