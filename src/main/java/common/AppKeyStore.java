/*
 * Resolves the registration key. A key given to setKey takes priority and is synced into the "ak"
 * preference on the next getKey; without one, the stored preference value is loaded and cached in
 * memory.
 */
package common;

import android.content.Context;

import prefs.PreferenceStore;

public final class AppKeyStore {
	
	private static boolean idFetched = false;
	private static String key = null;
	private static String storedKey = null;

	/**
	 * 内部に保存されたレジストレーションキーを消す
	 */
	public static void clear() {
		Context context = AppContext.getAppContext();
		
		// Only the stored copy is dropped and key stays in memory, so getKey still returns it; if
		// setKey was called earlier, idFetched is still true and the next getKey writes it back.
		storedKey = null;
		PreferenceStore.remove(context, "ak");
	}
	
	/**
	 * レジストレーションキーを指定する
	 *
	 * @param registrationKey レジストレーションキー
	 */
	public static void setKey(String registrationKey) {
		key = registrationKey;
		idFetched = true;
		storedKey = null;
	}
	
	/**
	 * レジストレーションキーを取得する
	 *
	 * @return レジストレーションキー
	 */
	public static String getKey() {
		Context context = AppContext.getAppContext();

		// レジストレーションキーを指定している場合は保存してあげる
		if (storedKey == null && idFetched) {
			storedKey = PreferenceStore.get(context,"ak");
			
			// Example: after setKey("abc") with "xyz" stored, the preference is overwritten with
			// "abc"; after setKey(null) it is removed.
			if(storedKey == null || !storedKey.equals(key)) {
				if(key != null) {
					PreferenceStore.put(context, "ak", key);	
					storedKey = key;
				} else {
					PreferenceStore.remove(context, "ak");			
					storedKey = null;
				}
			}
		}	

		if (key != null) {
			// リクエストパラメータに設定されたキー
			return key;
		}
		
		if(storedKey == null) {
			storedKey = PreferenceStore.get(context, "ak");			
		}

		if (storedKey != null) {
			// プリファレンスに保存されたキー
			key = storedKey;
			return storedKey;
		}

		return null;
	}
	
}
