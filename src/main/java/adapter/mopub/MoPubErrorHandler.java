/*
 * Converts MoPub error codes into AdError2 values and forwards load success or failure to one
 * AdEventListener2, which the owning adapter assigns directly to the listener field.
 */
package adapter.mopub;

import ads.core.AdError2;
import ads.core.AdEventListener2;
import ads.core.AdHandle;

import com.mopub.mobileads.MoPubErrorCode;

/**
 * Forwards MoPub load results, converts MoPub ErrorCode to Ad error
 */
public final class MoPubErrorHandler {

    private AdHandle source = null;
    /**
     * Package-visible so adapters can set it. While it is null, notifications are discarded,
     * though notifyFailed still maps the error.
     */
    AdEventListener2 listener = null;

    public MoPubErrorHandler(AdHandle source) {
        this.source = source;
    }

    /**
     * map error enum
     */
    public final AdError2 mapError(MoPubErrorCode code) {
        // Connection and timeout codes become NETWORK and the two no-fill codes become
        // NO_MORE_INVENTORY. Every other code, listed or not, keeps UNKNOWN. For example,
        // NETWORK_TIMEOUT maps to NETWORK.
        AdError2.AdErrorType type = AdError2.AdErrorType.UNKNOWN;
        switch (code) {
            case NO_CONNECTION:
                type = AdError2.AdErrorType.NETWORK;
                break;
            case NETWORK_NO_FILL:
            case NO_FILL:
                type = AdError2.AdErrorType.NO_MORE_INVENTORY;
                break;
            case ADAPTER_NOT_FOUND:
            case INTERNAL_ERROR:
            case UNSPECIFIED:
            case VIDEO_PLAYBACK_ERROR:
            case VIDEO_NOT_AVAILABLE:
            case VIDEO_CACHE_ERROR:
            case MRAID_LOAD_ERROR:
            case NETWORK_INVALID_STATE:
            case ADAPTER_CONFIGURATION_ERROR:
            case CANCELLED:
            case SERVER_ERROR:
                type = AdError2.AdErrorType.UNKNOWN;
                break;
            case NETWORK_TIMEOUT:
            case VIDEO_DOWNLOAD_ERROR:
                type = AdError2.AdErrorType.NETWORK;
                break;
            default:
        }

        // The message joins the enum constant's name and its toString text with a dash.
        return new AdError2(source, type, code.name() + " - " + code.toString());
    }

    public final void notifyLoaded() {
        if (listener != null) listener.onLoaded();
    }

    public final void notifyFailed(MoPubErrorCode code) {
        AdError2 error = mapError(code);

        if (listener != null) listener.onFailed(error);
    }
}
