/*
 * A resource that only points at a URL, with no inline content. Its key comes from the URL's last
 * path segment.
 */
package sdk.resource;

import common.HashUtil;
import sdk.ad.BaseAd;

import java.net.URL;

public class UrlResource extends Resource {
    private URL url;

    public UrlResource(BaseAd ad, ResourceType type, boolean preload, URL url) {
        super(ad, type, preload);
        this.url = url;
    }

    /**
     * The key is the first 6 characters of HashUtil's SHA-1 result for the text after the last
     * '/'. For example, ".../a/img.png" hashes "img.png", so any URLs ending in the same segment
     * share a key.
     */
    @Override
    public final String getKey() {
        String urlString = url.toString();
        String fileName = urlString.substring(urlString.lastIndexOf('/') + 1);
        return HashUtil.hash("SHA-1", fileName).substring(0, 6);
    }

    @Override
    public final boolean hasUrl() {
        return true;
    }

    @Override
    public final URL getUrl() {
        return url;
    }

    @Override
    public final boolean hasContent() {
        return false;
    }

    @Override
    public final String getContent() {
        return null;
    }
}
