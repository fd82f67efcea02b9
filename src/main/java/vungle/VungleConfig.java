/*
 * Parses the Vungle part of a network secret: the app id from "k", the mute flag from "m" and the
 * orientation from "o", which the nested enum maps to the SDK's Orientation.
 */
package vungle;

import ads.errors.NetworkConfigReadException;
import mediation.NetworkConfig;
import com.vungle.publisher.Orientation;

import org.json.JSONObject;

public final class VungleConfig extends NetworkConfig {

	public boolean muted;

	public VungleOrientation orientation;

	public String appId;

	public VungleConfig(JSONObject json) throws NetworkConfigReadException {
		super(json);

		try {
			this.appId = json.getString("k");
			this.muted = json.getBoolean("m");
			this.orientation = VungleOrientation.parse(json.getString("o"));
		} catch (Exception e) {
			// Every exception is caught, so a missing key, a wrong type or an unknown orientation
			// string all come out as NetworkConfigReadException.
			throw new NetworkConfigReadException("Vungle", e);
		}
	}

	@Override
	protected String getNetworkName() {
		return "Vungle";
	}

	public enum VungleOrientation {
		AUTOROTATE("AUTOROTATE", Orientation.autoRotate),
		MATCH_VIDEO("MATCH_VIDEO", Orientation.matchVideo);

		private String key;
		Orientation vungleOrientation;

		private VungleOrientation(String key, Orientation vungleOrientation) {
			this.key = key;
			this.vungleOrientation = vungleOrientation;
		}

		/**
		 * Matches key exactly and case-sensitively; null or any other string throws
		 * IllegalArgumentException.
		 */
		public static VungleOrientation parse(String key) {
			for (VungleOrientation orientation : VungleOrientation.values()) {
				if (orientation.key.equals(key)) {
					return orientation;
				}
			}

			throw new IllegalArgumentException("'" + key + "' is not a valid Vungle orientation.");
		}
	}
}
