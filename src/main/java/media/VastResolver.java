/*
 * Resolves a VAST ad into a single playable media resource, downloading wrapper documents along
 * the way. startCaching hands the ad's first preloaded metadata resource that has content to
 * cacheAsset. cacheAsset parses the root document and, while wrapper ads remain, downloads each
 * wrapper's target and then splices the target ads into the parent with the wrapper's tracking
 * carried over, for up to five levels. Once only inline ads remain, it picks a media file for the
 * first linear ad and adds it to the ad. Downloads finish asynchronously, so cacheAsset is
 * re-entered from the download callback and each call re-parses from the root document. Any
 * failure sends error tracking reports and calls listener.onError.
 */
package media;

import vastmodel.DeliveryType;
import vastmodel.ElementType;
import vastmodel.Linear;
import vastmodel.MediaFile;
import vastmodel.VastElement;

import vast.ErrorTracker;
import vast.MediaPicker;
import vast.WrapperChain;

import vasterror.VastErrorCode;
import vasterror.VastException;

import vastdoc.VastDocument;

import vastad.AdEntry;
import vastad.AdKind;
import vastad.InlineAd;

import vastresource.ProgressiveResource;
import vastresource.StreamingResource;

import android.content.Context;
import android.graphics.Point;

import display.DisplayUtil;

import common.AdSelector;
import common.AppContext;
import common.ScreenUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import sdk.ad.BaseAd;
import sdk.resource.HtmlResource;
import sdk.resource.Resource;
import sdk.resource.ResourceType;

public final class VastResolver extends MediaFileCacher {

    /**
     * Every added resource triggers its own onSuccess, so the listener can receive several before
     * onComplete.
     */
    private void processAsset(BaseAd ad, Resource resource) {
        ad.addResource(resource);
        listener.onSuccess();
    }

    @Override
    public final void startCaching(BaseAd ad) {
        ResourceType type = ResourceType.META_DATA;
        // Only metadata resources marked preload that already hold content qualify, and the first
        // one is treated as the VAST document.
        List<Resource> assets = new ArrayList<Resource>();
        for (Resource r : ad.getAllResources()) {
            if (r.type == type && r.preload && r.hasContent()) {
                assets.add(r);
            }
        }
        Resource vast = assets.isEmpty() ? null : assets.get(0);
        // Without a VAST document there is nothing to cache, and the listener gets the error.
        if (vast == null) {
            listener.onError(new VastException(VastErrorCode.XML_PARSING_ERROR));
            return;
        }
        cacheAsset(vast);
    }

    @Override
    public final boolean cacheAssets(BaseAd ad) {
        // Counts as cached only when the ad already has a media resource and that resource passes
        // isCached; an ad whose VAST is still unresolved returns false.
        Resource media = AdSelector.findFirstAd(ad, ResourceType.MEDIA);
        return media == null ? false : isCached(media);
    }

    @Override
    public final void cacheAsset(Resource vast) {
        // A media resource marks the end of resolution, whether it arrives from a finished
        // download or directly after streaming media was chosen.
        if (vast.type == ResourceType.MEDIA) {
            listener.onComplete();
        } else {
            BaseAd ad = vast.ad;
            try {
                // The first metadata resource with content becomes the root VAST source.
                List<Resource> assets = AdSelector.filterAds(ad, ResourceType.META_DATA, true);
                HtmlResource htmlResource = null;
                for (Resource r : assets) {
                    if (r.hasContent()) {
                        htmlResource = (HtmlResource) r;
                        break;
                    }
                }
                if (htmlResource == null) {
                    // The catch at the end turns this into a tracking report and an onError call.
                    throw new VastException(VastErrorCode.XML_PARSING_ERROR);
                }
                WrapperChain chain = new WrapperChain(ad, WrapperChain.parse(htmlResource));
                // i counts the wrapper levels resolved so far, and pendingAds starts as the root
                // document's wrapper ads.
                int i = 1;
                chain.pendingAds = chain.document.getAds(AdKind.WRAPPER);
                try {
                    // Resolve wrapper ads, at most five levels deep
                    while (!chain.pendingAds.isEmpty() && i <= 5) {
                        // Counts how many of this level's wrapper targets already have files on
                        // disk.
                        int assetsLoaded = 0;
                        for (AdEntry entry : chain.pendingAds) {
                            Resource r = chain.toResource(entry);
                            if (isCached(r)) {
                                ++assetsLoaded;
                            }
                        }
                        if (assetsLoaded == 0) {
                            // Nothing loaded yet: start the downloads and wait
                            for (AdEntry entry : chain.pendingAds) {
                                Resource r = chain.toResource(entry);
                                processAsset(chain.ad, r);
                                cacheFile(r);
                            }
                            // Returns without notifying the listener; each finished download calls
                            // cacheAsset again, which re-parses and rechecks from the root.
                            break;
                        }
                        // With only some targets on disk, resolution pauses until a later call
                        // finds all of them present.
                        if (assetsLoaded != chain.pendingAds.size()) {
                            break;
                        }
                        // All wrappers loaded: replace each by its target ads and carry over its tracking
                        for (AdEntry entry : chain.pendingAds) {
                            VastDocument parent = chain.document;
                            // The wrapper leaves the parent before its target ads are added, so
                            // the next getAds(WRAPPER) sees only wrappers that came from the
                            // targets.
                            parent.getAllAds().remove(entry);
                            VastDocument child = WrapperChain.parse(chain.toResource(entry));
                            for (AdEntry vastAd : child.getAllAds()) {
                                // Each target ad gains the wrapper's tracking URLs and impressions
                                // on top of its own.
                                vastAd.getTrackingUrls().addAll(entry.getTrackingUrls());
                                vastAd.getImpressions().addAll(entry.getImpressions());
                                for (VastElement element : entry.getElements()) {
                                    // The wrapper's linear tracking events and clicks are appended
                                    // to every linear element of each target ad.
                                    if (element.getType() == ElementType.LINEAR) {
                                        Linear linear = (Linear) element;
                                        for (VastElement childLinearElement : vastAd.getChildren(ElementType.LINEAR)) {
                                            Linear childLinear = (Linear) childLinearElement;
                                            childLinear.getTrackingEvents().addAll(linear.getTrackingEvents());
                                            childLinear.getClicks().addAll(linear.getClicks());
                                        }
                                    }
                                }
                            }
                            parent.getAllAds().addAll(child.getAllAds());
                        }
                        // The next level is whatever wrapper ads the merged document now holds;
                        // for example, a wrapper whose target is itself a wrapper keeps the loop
                        // running with i at 2.
                        chain.pendingAds = chain.document.getAds(AdKind.WRAPPER);
                        ++i;
                    }
                } catch (MalformedURLException ex) {
                    throw new VastException(VastErrorCode.GENERAL_WRAPPER_ERROR);
                } catch (Exception ex) {
                    throw new VastException(VastErrorCode.UNDEFINED_ERROR, ex);
                }
                // Wrappers still left after five resolved levels exceed the limit. A level still
                // downloading breaks out of the loop with i at most 5.
                if (!chain.pendingAds.isEmpty() && i > 5) {
                    throw new VastException(VastErrorCode.WRAPPER_LIMIT_REACHED, chain.pendingAds);
                }
                // Media selection runs only after every wrapper has been replaced by its target
                // ads.
                if (chain.pendingAds.isEmpty()) {
                    List<AdEntry> inlineAds = chain.document.getAds(AdKind.INLINE);
                    boolean linearAdFound = false;
                    // Only the first inline ad that has a linear element is used; the break after
                    // media selection skips the rest.
                    for (AdEntry entry : inlineAds) {
                        List<VastElement> linearResult = entry.getChildren(ElementType.LINEAR);
                        if (!linearResult.isEmpty()) {
                            InlineAd inlineAd = (InlineAd) entry;
                            List<VastElement> linearElements = inlineAd.getChildren(ElementType.LINEAR);
                            if (linearElements.isEmpty()) {
                                throw new VastException(VastErrorCode.EXPECTING_DIFFERENT_LINEARITY, inlineAd);
                            }
                            Linear linear = (Linear) linearElements.get(0);
                            Context context = AppContext.getAppContext();
                            Point screenSize = ScreenUtil.getScreenSize(context);
                            float density = DisplayUtil.getDensity(context);
                            // The picker is set up with the device's user agent, its screen width
                            // and height in pixels and its display density.
                            MediaPicker mediaPicker = new MediaPicker(chain.device.userAgent, screenSize.x, screenSize.y, density);
                            List<MediaFile> mediaFiles = linear.getMediaFiles();
                            List<MediaPicker.Candidate> candidates = new ArrayList<MediaPicker.Candidate>();
                            // Only files whose MIME type matches the picker's pattern become
                            // candidates, each starting with a score of zero.
                            ListIterator<MediaFile> iterator = mediaFiles.listIterator();
                            while (iterator.hasNext()) {
                                MediaFile file = iterator.next();
                                String mimeType = file.getMimeType();
                                if (mimeType.matches(mediaPicker.filter.mimeType)) {
                                    MediaPicker.Candidate candidate = new MediaPicker.Candidate();
                                    candidate.file = file;
                                    candidate.score = 0.0;
                                    candidates.add(candidate);
                                }
                            }
                            // Candidates then pass the MIME type, bitrate and size filters, and an
                            // empty list afterwards is reported as unsupported media for this
                            // inline ad.
                            mediaPicker.filterByMimeType(candidates);
                            mediaPicker.filterByBitrate(candidates);
                            mediaPicker.filterBySize(candidates);
                            if (candidates.isEmpty()) {
                                throw new VastException(VastErrorCode.UNSUPPORTED_MEDIA_FILES, inlineAd);
                            }
                            // After sorting with the picker's comparator, the first candidate is
                            // taken as the chosen file.
                            Collections.sort(candidates, mediaPicker.comparator);
                            MediaFile mediaFile = candidates.get(0).file;
                            if (mediaFile == null) {
                                throw new VastException(VastErrorCode.UNSUPPORTED_MEDIA_FILES);
                            }
                            DeliveryType delivery = mediaFile.getDeliveryType();
                            // Streaming media is not downloaded: the resource is added and
                            // cacheAsset is called at once, which completes resolution.
                            if (delivery == DeliveryType.STREAMING) {
                                try {
                                    URL url = new URL(mediaFile.getUrl());
                                    StreamingResource r = new StreamingResource(ad, mediaFile, url);
                                    processAsset(ad, r);
                                    cacheAsset(r);
                                } catch (MalformedURLException ex) {
                                    throw new VastException(VastErrorCode.XML_PARSING_ERROR, ex);
                                }
                            } else if (delivery == DeliveryType.PROGRESSIVE) {
                                try {
                                    URL url = new URL(mediaFile.getUrl());
                                    ProgressiveResource r = new ProgressiveResource(ad, mediaFile, url);
                                    processAsset(ad, r);
                                    // Progressive media is downloaded to a file; if no download
                                    // starts because the file already exists or has no URL,
                                    // cacheAsset is called here, and otherwise the download
                                    // callback calls it.
                                    boolean cacheSent = cacheFile(r);
                                    if (!cacheSent) {
                                        cacheAsset(r);
                                    }
                                } catch (MalformedURLException ex) {
                                    throw new VastException(VastErrorCode.XML_PARSING_ERROR, ex);
                                } catch (Exception ex) {
                                    throw new VastException(VastErrorCode.UNDEFINED_ERROR, ex);
                                }
                            } else {
                                // Any other delivery type cannot be played, so it is reported as a
                                // parsing error.
                                throw new VastException(VastErrorCode.XML_PARSING_ERROR, mediaFile.element.node, "No progressive or streaming media in VAST document.");
                            }
                            linearAdFound = true;
                            break;
                        }
                    }
                    if (!linearAdFound) {
                        // No inline ad had a linear element, so every inline ad is reported under
                        // a trafficking error.
                        throw new VastException(VastErrorCode.TRAFFICKING_ERROR, inlineAds);
                    }
                }
            } catch (VastException ex) {
                // Each ad attached to the exception gets a report to its tracking URLs, with the
                // category "Error-" followed by code.code; the listener is then notified once.
                List<AdEntry> entries = ex.ads;
                for (AdEntry entry : entries) {
                    VastErrorCode code = ex.code;
                    List<String> urls = entry.getTrackingUrls();
                    Object data = null;
                    String category = "Error-" + code.code;
                    ErrorTracker.report(category, urls, null, data);
                }
                listener.onError(ex);
            }
        }
    }

}
