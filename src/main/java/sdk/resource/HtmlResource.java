package sdk.resource;

import common.HashUtil;
import sdk.ad.BaseAd;

import java.net.URL;

public class HtmlResource extends Resource {
    private String html = null;

    /**
     * An HTML resource is always marked for preload. Its content is the markup itself, and it has
     * no URL.
     */
    public HtmlResource(BaseAd ad, ResourceType type, String htmlString) {
        super(ad, type, true);
        html = htmlString;
    }

    /**
     * Like a URL resource's key, the first 6 characters of a SHA-1 hash, here of the markup.
     */
    @Override
    public String getKey() {
        return HashUtil.hash("SHA-1", html).substring(0, 6);
    }

    @Override
    public final boolean hasUrl() {
        return false;
    }

    @Override
    public final URL getUrl() {
        return null;
    }

    @Override
    public final boolean hasContent() {
        return true;
    }

    @Override
    public final String getContent() {
        return html;
    }
}
