/*
 * Resource kinds with one-letter codes. Resource.toJson writes the code and fromCode turns it back
 * into the constant.
 */
package sdk.resource;

public enum ResourceType {
    META_DATA("D"),
    MEDIA("M");

    String code;

    ResourceType(String code) {
        this.code = code;
    }

    /**
     * Exact match on the code. An unknown or null code throws IllegalArgumentException, and BaseAd
     * does not wrap it.
     */
    public static ResourceType fromCode(String code) {
        ResourceType[] types = ResourceType.values();
        for (ResourceType type : types) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalArgumentException(code + " is not a valid resource type");
    }
}
