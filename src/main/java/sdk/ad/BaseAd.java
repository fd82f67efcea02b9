/*
 * Base RTB ad model that builds itself from a JSON object and writes the same keys back, so an ad
 * can be saved and restored. The constructor runs parseJson, which fills the public fields and a
 * lock-guarded set of resources. writeJson emits them again, and getAllResources joins an HTML
 * resource made from the markup with a copy of that set. Subclasses only supply the format, and
 * equals and hashCode use the ad id.
 */
package sdk.ad;

import ads.errors.NetworkConfigException;
import format.AdFormat;
import network.AdNetworkExtras;
import sdk.resource.HtmlResource;
import sdk.resource.Resource;
import sdk.resource.ResourceType;
import sdk.resource.UrlResource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd extends AdNetworkExtras {

    public String id;
    public String markup;
    public Integer width;
    public Integer height;
    public boolean userActionRequired;
    public String adServerFields;
    public String timestamp;
    /**
     * Resources are compared through Resource.equals and hashCode, which use the resource key, so
     * a second resource with an already present key is dropped and the first one is kept. Every
     * read and write of the set locks on the set itself.
     */
    private Set<Resource> resources = new HashSet<>();

    /**
     * A JSONException from a missing or mistyped key is wrapped with the source name "RTB". An
     * IllegalArgumentException from ResourceType.fromCode is not a JSONException, so it leaves the
     * constructor unwrapped.
     */
    public BaseAd(JSONObject json) throws NetworkConfigException {
        super(json);
        try {
            parseJson(json);
        } catch (JSONException e) {
            throw new NetworkConfigException(getSourceName(), e);
        }
    }

    /**
     * Returns a snapshot taken under the lock, so callers can iterate it while other threads keep
     * adding resources.
     */
    private Set<Resource> copyResources() {
        synchronized (resources) {
            return new HashSet<Resource>(resources);
        }
    }

    public abstract AdFormat getFormat();

    /**
     * Resources are parsed before the id is set. Each ParsedResource reads its own ad id from its
     * entry, so it does not depend on this ad's id yet.
     */
    protected void parseJson(JSONObject json) throws JSONException {
        if (json.has("r")) {
            JSONArray jsonArray = json.getJSONArray("r");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resJson = jsonArray.getJSONObject(i);
                ResourceType type = ResourceType.fromCode(resJson.getString("t"));
                boolean preload = resJson.getBoolean("p");
                addResource(new Resource.ParsedResource(this, type, preload, resJson));
            }
        }

        // These three keys are required. Optional keys that are absent leave their fields null.
        id = json.getString("i");
        markup = json.getString("c");
        userActionRequired = json.getBoolean("bua");
        if (json.has("afs")) {
            adServerFields = json.getString("afs");
        }
        // Width and height are set only when both keys are present, which matches the
        // both-non-null check in writeJson.
        if (json.has("ow") && json.has("oh")) {
            height = json.getInt("oh");
            width = json.getInt("ow");
        }
        if (json.has("ts")) {
            timestamp = json.getString("ts");
        }

        // Each valid URL becomes a non-preloaded MEDIA UrlResource. Malformed entries are skipped
        // one by one, and "cr" is never written back; after a round trip these resources come back
        // through "r" as ParsedResources.
        if (json.has("cr")) {
            JSONArray jsonArray = json.getJSONArray("cr");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    URL url = new URL(jsonArray.getString(i));
                    addResource(new UrlResource(this, ResourceType.MEDIA, false, url));
                } catch (MalformedURLException ignore) {
                }
            }
        }
    }

    public final void addResource(Resource resource) {

        synchronized (resources) {
            resources.add(resource);
        }
    }

    /**
     * A JSONException part way through is swallowed, so the returned object may hold only the keys
     * written before the failure.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            writeJson(json);
        } catch (JSONException ignore) {
        }
        return json;
    }

    protected void writeJson(JSONObject json) throws JSONException {
        // Holding the lock keeps the set stable while it is iterated. An empty set writes no "r"
        // key, and parseJson treats that as having no resources.
        synchronized (resources) {
            if (!resources.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (Resource resource : resources) {
                    jsonArray.put(resource.toJson());
                }
                json.put("r", jsonArray);
            }
        }

        json.put("i", id);
        json.put("c", markup);
        json.put("bua", userActionRequired);
        if (adServerFields != null) {
            json.put("afs", adServerFields);
        }
        if (height != null && width != null) {
            json.put("ow", width);
            json.put("oh", height);
        }
        if (timestamp != null) {
            json.put("ts", timestamp);
        }
    }

    /**
     * The markup resource comes first and is built fresh on each call, never stored in the set, so
     * writeJson does not serialize it. Empty or null markup yields only the copied set.
     */
    public final Collection<? extends Resource> getAllResources() {
        Collection<Resource> r = new ArrayList<>();
        if (markup != null && markup.length() > 0) {
            // Its type follows the creative type: META_DATA for VAST markup and MEDIA for MRAID.
            HtmlResource htmlResource = new HtmlResource(this, getCreativeType().resourceType, markup);
            r.add(htmlResource);
        }

        r.addAll(copyResources());
        return r;
    }

    /**
     * Any markup containing "<VAST" counts as VAST and everything else as MRAID; for example
     * "<VAST version=...>" gives VAST and "<html>..." gives MRAID.
     */
    public final CreativeType getCreativeType() {
        return markup.contains("<VAST") ? CreativeType.VAST : CreativeType.MRAID;
    }

    @Override
    protected final String getSourceName() {
        return "RTB";
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof BaseAd) && id.equals(((BaseAd) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
