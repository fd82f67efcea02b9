/*
 * Keeps one Config in a private app file, named by the constructor key and encoded as Base64 JSON.
 * load decodes and parses the file and returns null when it is absent or unreadable. save writes a
 * fresh encoding, or deletes the file when passed null, and clear deletes it unconditionally. None
 * of these methods is synchronized, so callers that share one store across threads must order the
 * calls themselves.
 */
package config;

import android.content.Context;

import common.AppContext;
import common.Base64;
import common.FileNames;

import org.json.JSONObject;

import sdk.config.Config;

public final class FileConfigStore implements ConfigStore {

    private String key;

    public FileConfigStore(String key) {
        this.key = key;
    }

    @Override
    public final Config load() {
        Config config = null;
        Context context = AppContext.getAppContext();
        String fileContent = FileNames.read(context, key);
        if (fileContent != null) {
            try {
                String jsonString = Base64.decodeToString(fileContent);
                JSONObject jsonObject = new JSONObject(jsonString);
                config = Config.fromJson(jsonObject);
            } catch (Exception ex) {
                // Unreadable content is dropped
                FileNames.delete(context, key);
            }
        }
        return config;
    }

    @Override
    public final void save(Config config) {
        // A temporary config is never written and leaves any stored copy in place; passing null
        // removes the stored copy.
        if (config == null || !config.temporary) {
            Context context = AppContext.getAppContext();
            if (config != null) {
                JSONObject jsonObject = config.toJson();
                String jsonString = jsonObject.toString();
                String fileContent = Base64.encodeToString(jsonString);
                FileNames.write(context, key, fileContent);
            } else {
                FileNames.delete(context, key);
            }
        }
    }

    @Override
    public final void clear() {
        Context context = AppContext.getAppContext();
        FileNames.delete(context, key);
    }

}
