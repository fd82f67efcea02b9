/*
 * Builds the common JSON body every report shares and handles their failures. buildJson assembles
 * app info, a device block whose identifiers pass through Encryptor, SDK info, the config
 * timestamp, ad format fields and the send time; subclasses call super.buildJson and add their own
 * keys. onFinished switches endpoint and retries when a request on the backup endpoint fails.
 * getDescription joins the request name with the ad format names.
 */
package app.report;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.info.AppInfo;
import app.info.DeviceInfo;
import app.info.SdkInfo;

import common.AppContext;
import common.AppKeyStore;
import common.EndpointUrls;
import common.Encryptor;
import common.HashUtil;
import common.Logger;

import platform.ActiveNetwork;
import platform.AppVersions;
import platform.DeviceIds;
import platform.DisplayUtil;
import platform.Platform;

import device.DeviceUtil;

import settings.SettingsManager;

import sdk.config.Config;
import sdk.config.DataType;
import sdk.format.AdConfig;
import sdk.format.AdFormat;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportRequest extends BaseRequest {
	/**
	 * With primaryAd null, none of "at", "ast" or "ar" is sent, and the description is just the
	 * request name.
	 */
	public AdFormat           primaryAd = null;
	public AdConfig          secondaryAd = null;
	public Boolean            rewarded = null;

	@Override
	protected JSONObject buildJson() throws JSONException {
		JSONObject json = new JSONObject();

		final Context context = AppContext.getAppContext();

		AppInfo.AppInfoBuilder appInfoBuilder = new AppInfo.AppInfoBuilder();
		AppInfo app = new AppInfo();
		app.packageName = context.getPackageName();
		app.versionCode = AppVersions.getVersionCode(context);
		app.versionName = AppVersions.getVersionName(context);
		JSONObject appJson = new JSONObject();
		appJson.put("pa", app.packageName);
		appJson.put("vc", app.versionCode);
		appJson.put("vn", app.versionName);
		json.put("a", appJson);

		DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = new DeviceInfo.DeviceInfoBuilder();
		{
			final Config idConfig = loadIdentifier();
			DeviceInfo device = new DeviceInfo();

			// Two settings lookups are made. This one decides whether the Android ID may be read,
			// while idConfig from loadIdentifier is passed to Encryptor for every identifier.
			final Config config = SettingsManager.getInstance().getConfig(true, true);

			// With no config, or with AndroidId not permitted, the ID is never read and "a" is
			// left out of the device block.
			final String androidId = (config == null || !Config.isPermitted(config, DataType.AndroidId))
				? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				device.androidId = Encryptor.encrypt(idConfig, androidId);
			}
			final String deviceId = DeviceUtil.getDeviceId(context);
			if (deviceId != null) {
				device.deviceId = Encryptor.encrypt(idConfig, deviceId);
			}
			device.adTrackingLimited = DeviceUtil.getAdTrackingLimit(context);
			device.userAgent = DeviceUtil.getUserAgent(context);
			device.platform = Platform.getPlatformName();
			device.osVersion = Build.VERSION.RELEASE;
			// The IMSI is sent only alongside an IMEI. It is hashed with SHA-1 before encryption,
			// and a missing IMSI is passed to Encryptor as null.
			if (DeviceIds.getImei(context) != null) {
				device.imei = Encryptor.encrypt(idConfig, DeviceIds.getImei(context));
				final String imsi = DeviceIds.getImsi(context);
				device.imsi = Encryptor.encrypt(idConfig, (imsi==null) ? null : HashUtil.hash("SHA-1", imsi));
			}
			// The same pattern holds for MAC: the Wi-Fi MAC, hashed and then encrypted, is
			// included only when a MAC address is present.
			if (DeviceIds.getMacAddress(context) != null) {
				device.macAddress = Encryptor.encrypt(idConfig, DeviceIds.getMacAddress(context));
				final String macAddress = DeviceIds.getWifiMacAddress(context);
				device.wifiMacAddress = Encryptor.encrypt(idConfig, (macAddress==null) ? null : HashUtil.hash("SHA-1", macAddress));
			}
			device.screenWidth   = DisplayUtil.getDisplayMetrics(context).widthPixels;
			device.screenHeight  = DisplayUtil.getDisplayMetrics(context).heightPixels;
			final DisplayMetrics metrics = DisplayUtil.getDisplayMetrics(context);
			// Takes the larger of the two axes, truncated, e.g. xdpi 440.7 and ydpi 438.2 give
			// 440.
			device.dpi           = (int)Math.max(metrics.xdpi, metrics.ydpi);
			device.density       = DisplayUtil.getDisplayMetrics(context).density;
			final NetworkInfo networkInfo = ActiveNetwork.getNetworkInfo(context);
			device.networkType   = (networkInfo == null) ? null : networkInfo.getType();
			final NetworkInfo subtypeInfo = ActiveNetwork.getNetworkInfo(context);
			device.networkSubtype= (subtypeInfo == null) ? null : subtypeInfo.getSubtype();
			device.networkOperator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
			device.networkOperatorName = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			{
				// The country code is tried in order: SIM country, then network country unless the
				// phone is CDMA, then the locale country. The result is upper-cased and cut to two
				// letters, e.g. "fr" becomes "FR" and "usa" becomes "US".
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String countryCode = tm.getSimCountryIso();
				if (countryCode == null || countryCode.length() == 0) {
					if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
						countryCode = tm.getNetworkCountryIso();
					}
				}
				if (countryCode == null || countryCode.length() == 0) {
					countryCode = context.getResources().getConfiguration().locale.getCountry();
				}
				if (countryCode != null) {
					countryCode = countryCode.toUpperCase(Locale.US);
				}
				if (countryCode != null && countryCode.length() > 2) {
					countryCode = countryCode.substring(0, 2);
				}
				device.countryCode = countryCode;
			}
			// Falls back to the default locale's language when the configuration locale yields
			// none.
			String simLang = context.getResources().getConfiguration().locale.getLanguage();
			if (simLang == null) {
				simLang = Locale.getDefault().getLanguage();
			}
			device.language = simLang;
			device.manufacturer = Build.MANUFACTURER;
			device.model        = Build.MODEL;
			device.product      = Build.PRODUCT;
			device.cpuAbi       = Build.CPU_ABI;
			JSONObject deviceJson = new JSONObject();
			// Apart from "a", null device fields such as a missing deviceId are removed by put
			// rather than sent as null.
			if (device.androidId != null) {
				deviceJson.put("a",   device.androidId);
			}
			deviceJson.put("ai",  device.deviceId);
			deviceJson.put("lat", device.adTrackingLimited);
			deviceJson.put("bua", device.userAgent);
			deviceJson.put("s",   device.platform);
			deviceJson.put("v",   device.osVersion);
			if (device.imei != null) {
				deviceJson.put("im", device.imei);
				deviceJson.put("is", device.imsi);
			}
			if (device.macAddress != null) {
				deviceJson.put("mm", device.macAddress);
				deviceJson.put("ms", device.wifiMacAddress);
			}
			deviceJson.put("sw",  device.screenWidth);
			deviceJson.put("sh",  device.screenHeight);
			deviceJson.put("sd",  device.dpi);
			deviceJson.put("sdf", device.density);
			deviceJson.put("nt",  device.networkType);
			deviceJson.put("nst", device.networkSubtype);
			deviceJson.put("no",  device.networkOperator);
			deviceJson.put("non", device.networkOperatorName);
			deviceJson.put("c",   device.countryCode);
			deviceJson.put("l",   device.language);
			deviceJson.put("ma",  device.manufacturer);
			deviceJson.put("mo",  device.model);
			deviceJson.put("p",   device.product);
			deviceJson.put("cp",  device.cpuAbi);
			json.put("d", deviceJson);
		}

		SdkInfo.SdkInfoBuilder  sdkInfoBuilder = new SdkInfo.SdkInfoBuilder();
		{
			SdkInfo  sdk = new SdkInfo();
			sdk.appKey  = AppKeyStore.getKey();
			sdk.version = "1.10.9";
			sdk.type    = "Java";
			JSONObject sdkJson = new JSONObject();
			sdkJson.put("pk", sdk.appKey);
			sdkJson.put("v",  sdk.version);
			sdkJson.put("t",  sdk.type);
			json.put("s", sdkJson);
		}
		// "lct" is the config timestamp from getTimestamp, while "t" below is the build time in
		// ms.
		json.put("lct", getTimestamp());
		if (primaryAd != null) {
			json.put("at", primaryAd.name);
			if (secondaryAd != null) {
				json.put("ast", secondaryAd.name);
			}
			json.put("ar", rewarded);
		}
		json.put("t", System.currentTimeMillis());
		return json;
	}

	@Override
	protected void onError(Throwable e) {
		Logger.logAdErrorWithFlag("GenericAdinCubeRequest.run", primaryAd, secondaryAd, rewarded, e);
	}

	@Override
	protected final void onFinished(boolean success) {
		// A failed request on the backup endpoint switches to the other endpoint and is retried
		if (!success && EndpointUrls.usesBackupEndpoint()) {
			EndpointUrls.switchEndpoint();
			// retryCount is stepped back before retry(). On this path super.onFinished is not
			// called.
			retryCount--;
			retry();
		} else {
			super.onFinished(success);
		}
	}

	/**
	 * This config is the one passed to Encryptor for device identifiers; subclasses may override
	 * it, as they may getTimestamp.
	 */
	protected Config loadIdentifier() {
		return SettingsManager.getInstance().getConfig(true, false);
	}

	protected Long getTimestamp() {
		return SettingsManager.getInstance().getConfigTimestamp(true);
	}

	@Override
	protected final String getDescription() {
		// Request name Click with format names A and B gives "Click - A - B"; secondaryAd is
		// ignored when primaryAd is null.
		String description = getRequestName();
		if (primaryAd != null) {
			description += " - " + primaryAd.name;
			if (secondaryAd != null) {
				description += " - " + secondaryAd.name;
			}
		}
		return description;
	}
}
