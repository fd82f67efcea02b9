/*
 * Reads device identifiers: Android ID, Wi-Fi MAC address and IMEI, each gated by the SDK config
 * held in ConfigManager. Every getter returns null when no config is loaded or the config
 * disallows that data type. For MAC and IMEI it also returns null when the app lacks the needed
 * permission. The hashed variants MD5-hash the raw getter's result and pass null through.
 */
package device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import config.ConfigManager;

import model.DeviceDataType;
import model.SdkConfig;

import util.HashUtil;

public final class DeviceIds {

    @SuppressLint("NewApi")
    public static String getAndroidId(Context ctx) {
        String result = null;
        SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
        if (sdkConfig != null) {
            if (sdkConfig.isAllowed(DeviceDataType.AndroidId)) {
                // The Android ID needs no runtime permission, so only the config gates it.
                result = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return result;
    }

    public static String getHashedMacAddress(Context ctx) {
        String result = null;
        String macAddr =  getMacAddress(ctx);
        if (macAddr != null) {
            // Only a non-null value is hashed, so a missing ID stays null.
            result = HashUtil.hash("MD5", macAddr);
        }
        return result;
    }

    public static String getMacAddress(Context ctx) {
        String result = null;
        SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
        if (sdkConfig != null) {
            if (sdkConfig.isAllowed(DeviceDataType.MacAddress)) {
                if (PermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE)) {
                    WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // getConnectionInfo may return null, in which case the MAC stays null.
                    if (info != null) {
                        result = info.getMacAddress();
                    }
                }
            }
        }
        return result;
    }

    public static String getHashedImei(Context ctx) {
        String result = null;
        String imei =  getImei(ctx);
        if (imei != null) {
            result = HashUtil.hash("MD5", imei);
        }
        return result;
    }

    public static String getImei(Context ctx) {
        String result = null;
        SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
        if (sdkConfig != null) {
            if (sdkConfig.isAllowed(DeviceDataType.IMEI)) {
                if (PermissionUtil.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    // READ_PHONE_STATE has been checked just above, so this call runs only with
                    // that permission granted.
                    result = tm.getDeviceId();
                }
            }
        }
        return result;
    }

}
