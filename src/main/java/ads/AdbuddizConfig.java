/*
 * Holds a non-RTB campaign parsed from JSON with single-letter keys and turns its orientation into
 * one or two orientation requests. It also adds the id and tracking fields to outgoing JSON.
 * readJsonFields and writeJsonFields use the same keys, so a written object can be read back. The
 * video subclass extends both methods and replaces the fixed ADBUDDIZ type and format.
 */
package ads;

import android.content.Context;

import sdk.common.Orientation;

import request.AdOrientationRequest;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.TrackingParams;

/**
 * Contains properties for non-RTB ad campaigns.
 */
public class AdbuddizConfig extends AdConfig {
    public long adId;

    public long cost;

    public boolean tracking;

    public String picture;

    public String link;

    public Orientation orientationType;

    @Override
    public final Orientation getOrientation() {
        return orientationType;
    }

    @Override
    public final String getId() {
        // Renders adId as a decimal string; for example, 42 gives "42".
        return Long.toString(this.adId);
    }

    @Override
    public Collection getRequests() {
        Collection requests = null;
        try {
            // BOTH expands to two requests, landscape first and then portrait. Any other
            // orientation gives a single request. If either constructor throws
            // MalformedURLException, the whole result becomes an empty list, so a landscape
            // request that already succeeded is dropped too.
            if (orientationType == Orientation.BOTH) {
                requests = Arrays.asList(new AdOrientationRequest(this, Orientation.LAND),
                        new AdOrientationRequest(this, Orientation.PORT));
            } else  {
                requests = Arrays.asList(new AdOrientationRequest(this, orientationType));
            }
        } catch (MalformedURLException e) {
            requests = Collections.emptyList();
        }

        return requests;
    }

    @Override
    public AdType getType() {
        return AdType.ADBUDDIZ;
    }

    @Override
    public AdFormat getFormat() {
        return AdFormat.ADBUDDIZ;
    }

    @Override
    public final void addJsonFields(Context context, JSONObject json)
            throws JSONException {
        super.addJsonFields(context, json);
        // Writes the id under "ia" and, under "ai", the tracking payload built with false.
        json.put("ia", this.adId);
        json.put("ai", TrackingParams.forAd(context, this, false));
        // enabled is inherited from AdConfig. Only when it is set is a second payload, built with
        // true, added under "aii".
        if (enabled) {
            json.put("aii", TrackingParams.forAd(context, this, true));
        }
    }

    @Override
    public void readJsonFields(JSONObject json) throws JSONException {
        // All six keys are required. Any missing key makes getLong, getBoolean or getString throw
        // JSONException, which leaves the fields read so far already assigned.
        this.adId = json.getLong("i");
        this.cost = json.getLong("c");
        this.tracking = json.getBoolean("t");
        this.picture = json.getString("p");
        this.link = json.getString("l");
        this.orientationType = model.Orientation.fromName(json.getString("o"));
    }

    @Override
    public void writeJsonFields(JSONObject json)
            throws JSONException {
        json.put("i", this.adId);
        json.put("c", this.cost);
        json.put("t", this.tracking);
        json.put("p", this.picture);
        json.put("l", this.link);
        // Writes orientationType.jsonName, so orientationType must be set, normally by
        // readJsonFields.
        json.put("o", this.orientationType.jsonName);
    }
}
