/*
 * Holds an RTB campaign: its creative markup, landing URL, and an optional ad system, original
 * size and tracking URL, all read from and written to JSON. The creative decides the format and,
 * through it, the asset kind of the creative request. getRequests puts that creative request
 * first, followed by the media requests queued while reading the "cr" array. Orientation is fixed
 * at BOTH.
 */
package ads;

import android.content.Context;

import sdk.common.Orientation;

import request.AssetKind;
import request.MediaRequest;
import request.UrlRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.TrackingParams;

/**
 * Contains properties for RTB ad campaigns.
 */
public final class RtbConfig extends AdConfig {
    public String rtbId;

    public String creative;

    public String landingUrl;

    public String adSystem;

    public Integer originalWidth;

    public Integer originalHeight;

    public String trackingUrl;

    @Override
    public final Orientation getOrientation() {
        return Orientation.BOTH;
    }

    /**
     * Returns rtbId exactly as parsed, which is null before readJsonFields runs.
     */
    @Override
    public final String getId() {
        return rtbId;
    }

    @Override
    public final Collection getRequests() {
        List requests = new ArrayList();
        // A null or empty creative yields no creative request. For example, "<VAST ...>" markup
        // becomes a UrlRequest of kind META_DATA, and any other markup becomes one of kind MEDIA.
        if (creative != null && creative.length() > 0) {
            requests.add(new UrlRequest(this,
                    this.getFormat().assetKind, Orientation.BOTH, creative));
        }
        requests.addAll(getRequestList());
        return requests;
    }

    @Override
    public final AdType getType() {
        return AdType.RTB;
    }

    @Override
    public final AdFormat getFormat() {
        // Uses a plain case-sensitive substring check, so "<vast" does not match and falls through
        // to MRAID. creative must be non-null.
        return (creative.contains("<VAST") ? AdFormat.VAST : AdFormat.MRAID);
    }

    @Override
    public final void addJsonFields(Context context, JSONObject json)
            throws JSONException {
        super.addJsonFields(context, json);
        json.put("ir", rtbId);
        json.put("ri", TrackingParams.forRtb(context, false));
        // The second RTB tracking payload, built with true, is added under "rii" only when the
        // inherited enabled flag is set.
        if (enabled) {
            json.put("rii", TrackingParams.forRtb(context, true));
        }
    }

    @Override
    public final void readJsonFields(JSONObject json) throws JSONException {
        // "i", "c" and "w" are required and throw JSONException when missing. All other keys are
        // optional.
        rtbId = json.getString("i");
        creative = json.getString("c");

        // Optional fields...
        if (json.has("afs")) {
            adSystem = json.getString("afs");
        }

        // Width and height are read only as a pair. One without the other leaves both unset.
        if (json.has("ow") && json.has("oh")) {
            originalHeight = json.getInt("oh");
            originalWidth = json.getInt("ow");
        }

        landingUrl = json.getString("w");

        if (json.has("ts")) {
            trackingUrl = json.getString("ts");
        }

        // Each array entry becomes a MEDIA request for both orientations without preload. A
        // malformed URL drops only that entry, and the loop continues.
        if (json.has("cr")) {
            JSONArray jsAssets = json.getJSONArray("cr");
            URL url = null;
            for (int i = 0; i < jsAssets.length(); i++) {
                try {
                    url = new URL(jsAssets.getString(i));
                    addRequest(new MediaRequest(this, AssetKind.MEDIA, false, Orientation.BOTH, url));
                } catch (MalformedURLException e) {
                    // We fail silently to add more requests.
                }
            }
        }
    }

    @Override
    public final void writeJsonFields(JSONObject json)
            throws JSONException {
        // Writes only the scalar fields. The "cr" media requests are not written, so reading this
        // output back yields no queued media requests.
        json.put("i", rtbId);
        json.put("c", creative);
        json.put("w", landingUrl);

        if (adSystem != null) {
            json.put("afs", adSystem);
        }

        // The size is written only when both values are present, matching the paired read.
        if (originalHeight != null && originalWidth != null) {
            json.put("ow", originalWidth);
            json.put("oh", originalHeight);
        }

        if (trackingUrl != null) {
            json.put("ts", trackingUrl);
        }
    }
}
