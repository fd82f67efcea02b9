/*
 * Stores one ad result per format and config variant in a private app file, as Base64-encoded
 * JSON. load reads, decodes and parses the file that cacheKey names, and save encodes and writes
 * it, or deletes it when given null. Both methods are synchronized on the instance, so one cache
 * object never interleaves a read with a write.
 */
package cache;

import android.content.Context;

import common.AppContext;
import common.Base64;
import common.FileNames;

import org.json.JSONObject;

import adconfig.AdConfig;
import adconfig.AdFormat;
import adconfig.AdResult;

public final class KeyedResponseCache implements ResponseCache {

    private AdFormat format;
    private String prefix;

    public KeyedResponseCache(AdFormat format) {
        // Uses the default prefix "no", so every key from this constructor starts with "no-".
        this(format, "no");
    }

    public KeyedResponseCache(AdFormat format, String prefix) {
        this.format = format;
        this.prefix = prefix;
    }

    // File key: prefix, format code and, if given, the config variant
    private String cacheKey(AdConfig cfg) {
        String key = prefix + "-" + format.code;
        if (cfg != null) {
            key += "_" + cfg.variant;
        }
        return key;
    }

    @Override
    public final synchronized AdResult load(AdConfig cfg) {
        AdResult result = null;
        Context context = AppContext.getAppContext();
        String fileContent = FileNames.read(context, cacheKey(cfg));
        if (fileContent != null) {
            try {
                String jsonString = Base64.decodeToString(fileContent);
                JSONObject jsonObject = new JSONObject(jsonString);
                result = AdResult.fromJson(jsonObject);
            } catch (Exception ex) {
                // A file that fails to decode or parse is removed, so later loads return null at
                // once instead of failing again; this call also returns null.
                FileNames.delete(context, cacheKey(cfg));
            }
        }
        return result;
    }

    @Override
    public final synchronized void save(AdConfig cfg, AdResult result) {
        // A result flagged noCache leaves any stored file untouched, while null clears the entry.
        if (result == null || !result.noCache) {
            Context context = AppContext.getAppContext();
            if (result != null) {
                JSONObject jsonObject = result.toJson();
                String jsonString = jsonObject.toString();
                String fileContent = Base64.encodeToString(jsonString);
                FileNames.write(context, cacheKey(cfg), fileContent);
            } else {
                FileNames.delete(context, cacheKey(cfg));
            }
        }
    }

}
