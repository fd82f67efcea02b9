/*
 * Serializes ad configurations to and from JSON. fromJson picks one of three concrete subclasses
 * by the "at" name, fills the shared fields and request entries, then lets the subclass read its
 * own keys. toJson writes the same shared keys back before the subclass writes its own. The
 * request set is shared state, and every access to it in this class locks on the set itself.
 */
package ads;

import android.content.Context;

import sdk.common.Orientation;

import request.AssetKind;
import request.Request;

import util.Clock;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for ad configurations. It holds the data that is relevant to every ad regardless of
 * network.
 */
public abstract class AdConfig {
    /**
     * Stays null when no "fo" key was parsed. toJson then omits "fo", and isOrientationSpecific
     * reports false.
     */
    public Orientation orientation = null;

    /**
     * Written as "in" by both toJson and addJsonFields.
     */
    public boolean enabled;

    /**
     * Milliseconds. fromJson uses the clock's current time when "ct" is missing, and toJson always
     * writes it, so parsing the output again keeps the same value.
     */
    protected long creationTime;

    /**
     * Held as an int count of seconds. getExpiryMillis multiplies by a long, so large values stay
     * correct: 3,000,000 seconds gives 3,000,000,000 ms, which is above Integer.MAX_VALUE.
     */
    protected int expiry = 0;

    /**
     * Raw set of Request objects that also serves as the lock for every read and write made here.
     * Outside code that uses this public field directly needs the same lock to keep additions and
     * iteration apart.
     */
    public Set requests = new HashSet();

    /**
     * Builds the concrete config from the "at" type name. An unknown name throws
     * IllegalArgumentException before any object is made. Base fields and "r" entries are read
     * before readJsonFields runs, so subclass readers see a config whose base state is already
     * set. "ce" is required and a missing one throws JSONException. A missing "in" leaves enabled
     * false.
     */
    public static AdConfig fromJson(JSONObject json) throws JSONException {
        // "at" is mandatory: getString throws JSONException when it is absent, before the name
        // lookup runs.
        AdType adType = AdType.fromName(json.getString("at"));

        AdConfig adConfig = null;

        switch (adType) {
            case ADBUDDIZ:
                adConfig = new AdbuddizConfig();
                break;
            case ADBUDDIZ_VIDEO:
                adConfig = new AdbuddizVideoConfig();
                break;
            case RTB:
                adConfig = new RtbConfig();
                break;
        }

        // Read fields.
        if (json.has("fo")) {
            // An absent "fo" leaves orientation null.
            adConfig.orientation = model.Orientation.fromName(json.getString("fo"));
        }
        if (json.has("in")) {
            adConfig.enabled = json.getBoolean("in");
        }
        if (json.has("ct")) {
            adConfig.creationTime = json.getLong("ct");
        } else adConfig.creationTime = Clock.now().getTime();
        adConfig.expiry = json.getInt("ce");

        if (json.has("r")) {
            JSONArray jcs = json.getJSONArray("r");
            for (int i = 0; i < jcs.length(); i++) {
                // Each entry needs "t", "p" and "o". If any one is missing, JSONException
                // propagates out of fromJson and no partially built config is returned.
                JSONObject jc = jcs.getJSONObject(i);
                AssetKind assetKind = AssetKind.fromName(jc.getString("t"));
                boolean preload = jc.getBoolean("p");
                Orientation orientation = model.Orientation.fromName(jc.getString("o"));
                adConfig.addRequest(new Request.RequestEntry(adConfig, assetKind, preload, orientation, jc));
            }
        }

        adConfig.readJsonFields(json);
        return adConfig;
    }

    /**
     * Keys mirror fromJson, so the output parses back into the same concrete type. Subclass fields
     * are appended last.
     */
    public final JSONObject toJson()
            throws JSONException {
        JSONObject json = new JSONObject();
        // Written first, as the key that fromJson reads first to choose the subclass.
        json.put("at", getType().jsonName);
        json.put("in", enabled);
        if (orientation != null)
            json.put("fo", orientation);
        // Always written, so parsing the output keeps this time instead of falling back to the
        // clock.
        json.put("ct", creationTime);
        json.put("ce", expiry);

        // Holds the same lock as addRequest, so the iteration never overlaps an addition.
        synchronized (requests) {
            // "r" is left out when there are no requests, and fromJson reads a missing "r" as no
            // entries.
            if (!requests.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
                    // The set is raw, so this cast is where a non-Request element would throw
                    // ClassCastException.
                    Request request = (Request)iterator.next();
                    JSONObject jsonObject = request.toJson();
                    jsonArray.put(jsonObject);
                    json.put("r", jsonArray);
                }

            }
        }

        // JSONObject.put replaces existing keys, so a subclass that writes one of the base keys
        // overrides the value set above.
        writeJsonFields(json);
        return json;
    }

    /**
     * Gets the orientation to which this advertisement response applies.
     *
     * @return The orientation that is appropriate for this AdConfig.
     */
    public abstract Orientation getOrientation();

    /**
     * Gets a value indicating whether this advertisement depends on visual orientation.
     *
     * @return True if the ad depends on orientation.
     */
    public final boolean isOrientationSpecific() {
        // Null and BOTH both count as not orientation specific.
        return orientation != null && orientation != Orientation.BOTH;
    }

    /**
     * Gets a collection of Request objects that represent one ad asset (including any media requests)
     * to be downloaded.
     *
     * @return A collection of request objects.
     */
    public abstract Collection getRequests();

    /**
     * Returns the live set behind a read-only wrapper. The lock covers only the creation of the
     * wrapper; any iteration by the caller happens after the lock is released.
     */
    public final Collection getRequestList() {
        synchronized (requests) {
            // This is a read-only view backed by the set, so later addRequest calls show through
            // it.
            return Collections.unmodifiableCollection(requests);
        }
    }

    /**
     * Gets the unique ID associated with this advertisement request.
     *
     * @return A string containing a network-specific unique ID.
     */
    public abstract String getId();

    /**
     * Gets a value indicating the AdType associated with this ad.
     *
     * @return An element from the {@link AdType} enum.
     */
    public abstract AdType getType();

    /**
     * Gets a value indicating the AdFormat associated with this ad.
     *
     * @return A element from the {@link AdFormat} enum.
     */
    public abstract AdFormat getFormat();

    /**
     * Identity is the id alone, matching equals.
     */
    @Override
    public int hashCode() {
        // Throws NullPointerException if getId returns null. Equal ids always hash alike whatever
        // the subclass.
        return getId().hashCode();
    }

    /**
     * Type is not compared. An AdbuddizConfig with adId 5 equals an RtbConfig whose rtbId is "5".
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof AdConfig
                && this.getId().equals(((AdConfig)o).getId());
    }

    /**
     * Insert network-specific tracking JSON fields to the JSON object given.
     *
     * @param context The context to use for tracking parameter creation.
     * @param json    The json object to which fields are to be written.
     */
    public void addJsonFields(Context context, JSONObject json)
            throws JSONException {
        // Writes only the shared tracking keys. Subclasses call this first and then append their
        // own.
        json.put("at", getType().jsonName);
        // These are the same two keys that toJson starts with, so tracking JSON and stored JSON
        // agree on the type name and the enabled flag.
        json.put("in", enabled);
    }

    /**
     * Write a subclass' specific config object. The base class has already written the internal data
     * into the {@link JSONObject} provided.
     *
     * @param json The json object to which fields are to be written.
     * @throws JSONException
     */
    protected abstract void writeJsonFields(JSONObject json) throws JSONException;

    /**
     * Read a subclass' specific config object. The base class has already read the internal data
     * from the {@link JSONObject} provided.
     *
     * @param json The json object from which fields are to be read.
     * @throws JSONException
     */
    protected abstract void readJsonFields(JSONObject json) throws JSONException;

    public final void addRequest(Request request) {
        // The set drops a request that equals one already held.
        synchronized(this.requests) {
            this.requests.add(request);
        }
    }

    /**
     * Returns the creation time of the config (in millis).
     *
     * @return Creation time in millis.
     */
    public final long getCreationTime() {
        return creationTime;
    }

    /**
     * Gets the expiry time of the ad configuration in millis.
     *
     * @return Expiry time in millis.
     */
    public final long getExpiryMillis() {
        // "ce" is stored in seconds. For example, 3600 gives 3,600,000 ms.
        return expiry * 1000L;
    }
}
