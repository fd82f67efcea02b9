/*
 * Single place where editors are saved, using apply(), which writes to disk in the background.
 */
package prefs;

import android.content.SharedPreferences;

public final class PrefsCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
