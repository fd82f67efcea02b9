/*
 * Bit flags, each a distinct power of two, tested against Config.permissionMask.
 */
package sdk.config;

public enum DataType {
    IMEI(1),
    MacAddress(2),
    Geolocation(4),
    AndroidId(8),
    InstalledPackages(16);

    int mask;

    DataType(int mask) {
        this.mask = mask;
    }
}
