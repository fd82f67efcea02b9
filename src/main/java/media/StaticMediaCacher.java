/*
 * Caches an ad's media resources one download at a time. Each pass over the media list starts the
 * first missing file and stops. When that download finishes, cacheAsset runs the pass again for
 * the resource's ad, until a pass starts nothing and the listener gets onComplete.
 */
package media;

import common.AdSelector;

import java.util.List;

import sdk.ad.BaseAd;
import sdk.resource.Resource;
import sdk.resource.ResourceType;

public final class StaticMediaCacher extends MediaFileCacher {

    // Starts the first pending download; completes when nothing is left to load
    private void cacheMedia(BaseAd ad) {
        try {
            List<Resource> assets = AdSelector.filterAds(ad, ResourceType.MEDIA, false);
            boolean cacheSent = false;
            for (Resource r : assets) {
                // cacheFile returns false for files already on disk and for resources without a
                // URL, so the loop skips past those.
                if (cacheFile(r)) {
                    cacheSent = true;
                    break;
                }
            }
            if (!cacheSent) {
                listener.onComplete();
            }
        } catch (Exception ex) {
            listener.onError(ex);
        }
    }

    @Override
    public final void startCaching(BaseAd ad) {
        cacheMedia(ad);
    }

    @Override
    public final boolean cacheAssets(BaseAd ad) {
        // Stops at the first resource not yet cached; an ad with no media counts as fully cached.
        boolean isCached = true;
        List<Resource> assets = AdSelector.filterAds(ad, ResourceType.MEDIA, false);
        for (Resource r : assets) {
            if (!isCached) {
                break;
            }
            isCached = isCached(r);
        }
        return isCached;
    }

    @Override
    public final void cacheAsset(Resource resource) {
        BaseAd ad = resource.ad;
        cacheMedia(ad);
    }

}
