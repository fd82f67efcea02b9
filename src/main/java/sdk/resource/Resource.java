/*
 * Base for anything an ad needs to fetch or render, identified by a string key from getKey.
 * Subclasses decide whether it has a URL or inline content. toJson writes type, preload flag, ad
 * id, key, optional URL and content, and string params. ParsedResource reads that same form back,
 * so a resource saved through BaseAd.writeJson returns as a ParsedResource with the same key.
 * equals and hashCode both use only the key, which lets BaseAd's HashSet drop duplicates.
 */
package sdk.resource;

import sdk.ad.BaseAd;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Resource {

    public BaseAd ad = null;
    public ResourceType type = null;
    /**
     * Free-form string parameters. The map is not synchronized, and lists are stored inside it as
     * JSON array text.
     */
    private Map<String, String> params = new HashMap<>();
    public boolean preload = false;

    public Resource(BaseAd ad, ResourceType type, boolean preload) {
        this.ad = ad;
        this.type = type;
        this.preload = preload;
    }

    public abstract String getKey();

    public final String getParam(String name) {
        return params.get(name);
    }

    public final void putParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Stores the list as a JSON array string under the key; for example ["a","b"] is kept as the
     * text ["a","b"] and read back by getParamList.
     */
    public final void putParamList(String key, List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String item : list) {
            jsonArray.put(item);
        }
        params.put(key, jsonArray.toString());
    }

    /**
     * Returns a new list each time. It is empty when the key is missing or the text is not a JSON
     * array, and if a later element fails to parse, the elements read before it are kept.
     */
    public final List<String> getParamList(String key) {
        List<String> externalDisplay = new ArrayList<>();
        String listStr = params.get(key);
        if (listStr != null) {
            try {
                JSONArray arr = new JSONArray(listStr);
                for (int i = 0; i < arr.length(); i++) {
                    externalDisplay.add(arr.getString(i));
                }
            } catch (JSONException ignore) {
            }
        }

        return externalDisplay;
    }

    public abstract boolean hasUrl();

    public abstract URL getUrl() throws MalformedURLException;

    public abstract boolean hasContent();

    public abstract String getContent();


    @Override
    public boolean equals(Object other) {
        // Any two resources whose keys match are equal, even across subclasses; for example an
        // HtmlResource and a ParsedResource whose "n" holds the same key.
        return other != null && (other == this || (other instanceof Resource) && getKey().equals(((Resource) other).getKey()));
    }

    /**
     * The params map is copied before iteration, and "ps" is always written, even when empty,
     * because ParsedResource requires it.
     */
    public final JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();
        json.put("t", type.code);
        json.put("p", preload);
        json.put("ai", getAdId());
        json.put("n", getKey());
        // When getUrl throws MalformedURLException, only the "u" key is left out and the rest is
        // still written.
        if (hasUrl()) {
            try {
                json.put("u", getUrl());
            } catch (MalformedURLException ignore) {
            }
        }
        if (hasContent()) {
            json.put("c", getContent());
        }

        // params
        Map<String, String> pars = new HashMap<>(params);

        JSONObject jsonParams = new JSONObject();
        for (Map.Entry<String, String> entry : pars.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
        }

        json.put("ps", jsonParams);

        return json;
    }

    /**
     * Reads the owning ad's id when called, so the ad's id must already be set.
     */
    public String getAdId() {
        return ad.id;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    /**
     * A resource rebuilt from toJson output. It keeps the stored key, ad id, URL text and content
     * as they were instead of deriving them again.
     */
    public static final class ParsedResource extends Resource {
        private String adId = null;
        private String key = null;
        private boolean hasUrlFlag = false;
        private String urlString = null;
        private boolean hasContentFlag = false;
        private String content = null;

        public ParsedResource(BaseAd ad, ResourceType type, boolean preload, JSONObject json) throws JSONException {

            super(ad, type, preload);

            // The ad id comes from the entry itself because BaseAd.parseJson creates these before
            // it sets its own id.
            adId = json.getString("ai");
            key = json.getString("n");
            // The flags record whether the key was present, so hasUrl and hasContent match the
            // original resource.
            if (json.has("u")) {
                hasUrlFlag = true;
                urlString = json.getString("u");
            }
            if (json.has("c")) {
                hasContentFlag = true;
                content = json.getString("c");
            }

            // "ps" is required, and each value is read as a string, so a non-string value makes
            // construction fail.
            JSONObject params = json.getJSONObject("ps");
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = params.getString(key);
                putParam(key, value);
            }
        }

        @Override
        public final String getKey() {
            return key;
        }

        @Override
        public final boolean hasUrl() {
            return hasUrlFlag;
        }

        @Override
        public final URL getUrl() throws MalformedURLException {
            // The URL is parsed on each call. Bad text throws MalformedURLException here rather
            // than in the constructor.
            return urlString == null ? null : new URL(urlString);
        }

        @Override
        public final boolean hasContent() {
            return hasContentFlag;
        }

        @Override
        public final String getContent() {
            return content;
        }

        @Override
        public final String getAdId() {
            return adId;
        }
    }
}
