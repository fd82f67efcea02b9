/*
 * Lists the ad types with the name used in JSON, a one-letter code and a cacheable flag. fromName
 * maps a JSON name back to its constant.
 */
package ads;

/**
 * Defines all supported ad types for easier parsing.
 */
public enum AdType {
	
	ADBUDDIZ 	("ADBUDDIZ", "I", true),
	ADBUDDIZ_VIDEO ("ADBUDDIZ_VIDEO", "V", true),
	RTB 		("RTB", "R", false);
	
	String jsonName;

    public String shortCode;

    public boolean cacheable;
	
	AdType(String jsonName, String shortCode, boolean cacheable) {
		this.jsonName = jsonName;
        this.shortCode = shortCode;
        this.cacheable = cacheable;
	}
	
	/**
	 * Matches jsonName exactly and case-sensitively. Input such as "rtb" or null throws
	 * IllegalArgumentException rather than returning null.
	 */
	public static AdType fromName(String jsonName) {
		for (AdType adType : AdType.getAll()) {
			if (adType.jsonName.equals(jsonName)) {
				return adType;
			}
		}
		throw new IllegalArgumentException("'" + jsonName + "' is not a valid ad type.");
	}
	
	public static AdType[] getAll() {
		return AdType.values();
	}
}
