/*
 * Parses network-wide AppNext settings (mute, auto-play and creative type) from JSON, and maps the
 * creative type's upper-case key to the lower-case value given to the SDK.
 */
package appnext;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONObject;

public final class AppnextConfig extends AdConfig {

	public enum CreativeType {
		MANAGED("MANAGED", "managed"), STATIC("STATIC", "static"), VIDEO(
				"VIDEO", "video");

		private String key = null;
		String value = null;

		private CreativeType(String k, String v) {
			this.key = k;
			this.value = v;
		}

		/**
		 * Looks up a constant by its key, not by its SDK value, and rejects anything unmatched
		 * instead of returning null.
		 */
		public static CreativeType fromName(String name) {
			// Search enum values corresponding to the parameter value.
			for (CreativeType type : CreativeType.values()) {
				// Matching is exact and case-sensitive, so "VIDEO" gives VIDEO, while "video" or a
				// null name reaches the throw below.
				if (type.key.equals(name)) {
					return type;
				}
			}

			// No valid enum value was found.
			throw new IllegalArgumentException("'" + name
					+ "' is not a valid AppNext creative type.");
		}
	}

	public boolean mute;
	public boolean autoPlay;
	public CreativeType creativeType;

	public AppnextConfig(JSONObject data) throws NetworkConfigReadException {
		super(data);

		try {
			this.mute = data.getBoolean("m");
			this.autoPlay = data.getBoolean("a");
			this.creativeType = CreativeType.fromName(data.getString("ct"));
		} catch (Exception e) {
			// The catch takes Exception so that the IllegalArgumentException from fromName is
			// wrapped the same way as a missing or mistyped JSON field.
			throw new NetworkConfigReadException(getNetworkName(), e);
		}
	}

	@Override
	protected final String getNetworkName() {
		return "AppNext";
	}
}
