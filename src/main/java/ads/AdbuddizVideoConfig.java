/*
 * Extends the non-RTB campaign with video data: HTML, a web link, tracking keys, an optional
 * tracking script and an optional duration and size. readJsonFields parses the parent's keys
 * first, then these, and queues the asset requests found under "cr" and "a" through addRequest.
 * getRequests later combines that queued list with one video request. writeJsonFields mirrors the
 * read for the scalar and tracking fields but does not write the queued asset requests back.
 */
package ads;

import request.AssetKind;
import request.AssetRequest;
import request.Request;
import request.VideoRequest;

import sdk.common.Orientation;

import video.VideoSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdbuddizVideoConfig extends AdbuddizConfig {
    public String html;

    public String weblink;

    public Map trackingKeys;

    public String trackingScript;

    public Long duration;

    public Integer videoWidth;

    public Integer videoHeight;

    @Override
    public final AdType getType() {
        return AdType.ADBUDDIZ_VIDEO;
    }

    @Override
    public final AdFormat getFormat() {
        return AdFormat.ADBUDDIZ_VIDEO;
    }

    @Override
    public final Collection getRequests() {
        // Copies getRequestList(), so the orientation requests built by AdbuddizConfig.getRequests
        // are not part of this result.
        List requests = new ArrayList(getRequestList());
        Request videoRequest;
        try {
            videoRequest = new VideoRequest(this);
            // Every video request carries the isVideo parameter, whether or not size data is
            // present.
            videoRequest.setParameter("isVideo", "true");

            // The non-short-circuit & still evaluates all three null checks. The settings are
            // applied only when duration, width and height are all present, never as a partial
            // set.
            if (duration != null & videoWidth != null & videoHeight != null) {
                VideoSettings.setDuration(videoRequest, duration.longValue());
                VideoSettings.setWidth(videoRequest, videoWidth.intValue());
                VideoSettings.setHeight(videoRequest, videoHeight.intValue());
            }

            // If VideoRequest throws MalformedURLException, this line is skipped and the queued
            // requests are returned without a video request.
            requests.add(videoRequest);
        } catch (MalformedURLException e) {
            // No error, no request.
        }

        return requests;
    }

    @Override
    public final void readJsonFields(JSONObject json) throws JSONException {
        super.readJsonFields(json);

        this.html = json.getString("h");
        this.weblink = json.getString("w");

        // A fresh map replaces any earlier one, so calling this twice does not merge keys. A
        // missing "tk" object throws JSONException.
        this.trackingKeys = new HashMap();
        JSONObject tk = json.getJSONObject("tk");
        Iterator it = tk.keys();
        while (it.hasNext()) {
            String key = (String)it.next();
            String value = tk.getString(key);
            this.trackingKeys.put(key, value);
        }

        if (json.has("ts")) {
            this.trackingScript = json.getString("ts");
        }
        // The three video fields are read as a group. If any of "d", "vw" or "vh" is absent, all
        // three keep their previous values, which are null on a new object.
        if (json.has("d") && json.has("vw") && json.has("vh")) {
            this.duration = json.getLong("d");
            this.videoWidth = json.getInt("vw");
            this.videoHeight = json.getInt("vh");
        }

        // Add any other requests as necessary.
        addRequests(json, "cr", AssetKind.MEDIA, false);
        // Entries under "a" become preloaded ASSET requests, while those under "cr" become MEDIA
        // requests without preload.
        addRequests(json, "a", AssetKind.ASSET, true);
    }

    @Override
    public final void writeJsonFields(JSONObject json)
            throws JSONException {
        super.writeJsonFields(json);

        json.put("h", this.html);
        json.put("w", this.weblink);

        // trackingKeys must be non-null here, as it is after readJsonFields. Each entry is copied
        // into a new JSON object stored under "tk".
        JSONObject trackingKeys = new JSONObject();
        for (Iterator iterator = this.trackingKeys.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            trackingKeys.put((String)entry.getKey(), entry.getValue());
        }
        json.put("tk", trackingKeys);
        if (this.trackingScript != null)
            json.put("ts", this.trackingScript);
        // Written only as a full triple, matching the all-or-nothing read above.
        if (this.duration != null && this.videoWidth != null && this.videoHeight != null) {
            json.put("d", this.duration);
            json.put("vw", this.videoWidth);
            json.put("vh", this.videoHeight);
        }
    }

    /**
     * Does nothing when the key is absent. Otherwise each property name becomes a label and its
     * value a URL, queued for both orientations. A malformed URL skips only that entry, and the
     * loop moves on to the next key.
     */
    private void addRequests(JSONObject json, String key, AssetKind assetKind, boolean preload)
            throws JSONException {
        if (json.has(key)) {
            JSONObject jsAssets = json.getJSONObject(key);
            Iterator it = jsAssets.keys();
            while (it.hasNext()) {
                String label = null;
                try {
                    label = (String)it.next();
                    URL url = new URL(jsAssets.getString(label));
                    addRequest(new AssetRequest(this, assetKind, label, preload, Orientation.BOTH, url));
                } catch (MalformedURLException e) {
                    // We will continue to loop 'til the requests run dry.
                }
            }
        }
    }
}
