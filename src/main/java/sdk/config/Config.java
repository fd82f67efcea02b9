/*
 * Holds the downloaded settings as public fields. fromJson reads them from short JSON keys, and
 * toJson writes the same keys back, so a saved config can be parsed again. Most keys are required,
 * and a missing one makes fromJson fail with a JSONException. The per-network objects are kept raw
 * in a map by name, and the one named "RTB" is also parsed into rtbConfig. isPermitted and the
 * small getters read fields after parsing; fromJson itself does not check any value.
 */
package sdk.config;

import ads.errors.NetworkConfigReadException;
import format.AdFormat;
import rtb.RtbConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Config {

    public long totalNetworkCalls;
    public String appId;
    /**
     * A bit mask tested against DataType masks in isPermitted.
     */
    public int permissionMask;
    public int maxAdLoadKeys;
    public int numPitsPerSession;
    public RtbConfig rtbConfig;
    public boolean adLoadEnabled = false;
    public boolean adShowEnabled = false;
    public long configTimestamp;
    public int minPlayDelay;
    public int minInterstitialPeriod;
    public int maxInterstitialPeriod;
    public long timeBetweenInterstitialLoads;
    /**
     * Per-format cap. getMaxShowsForType falls back to maxInterstitialPeriod for any format not in
     * this map.
     */
    public Map<AdFormat, Integer> perAdTypeMaxShows = new HashMap<>();
    public long minTimeBetweenShowRequests;
    public long minTimeBetweenFillRequests;
    public long minTimeBetweenErrorRequests;
    public long minTimeLastNoFill;
    public long minTimeSinceAdHit;
    public long minTimeSinceAdShow;
    public long minTimeInterstitialShowDelay;
    public long minTimeFillDelay;
    public long interstitialCap;
    public boolean ifNoFillNotify;
    public boolean rewardedNoFillNotify;
    public boolean bannerFailLoadNotify;
    public long bannerAdRequestPeriod;
    public boolean adShowRequestAllowed;
    public int adLoadFailLimit;
    public int adPlayBackoff;
    public List<ReportingContext> successReportContexts = new ArrayList<>();
    public List<ReportingContext> failureReportContexts = new ArrayList<>();
    public List<Integer> sessionPlacementPercents = new ArrayList<>();
    public int numSessionRetryFailures;
    public List<String> blockedDomainList = new ArrayList<>();
    public List<String> blockedDomainSet = new ArrayList<>();
    /**
     * Raw network JSON keyed by its "n" name. A later entry with the same name replaces an earlier
     * one.
     */
    public Map<String, JSONObject> networkConfigs = new HashMap<>();
    public List<String> networkWhitelist = new ArrayList<>();

    public Config() {
    }

    /**
     * Returns a new Config and never changes an existing one. Unknown reporting-context strings
     * throw IllegalArgumentException from ReportingContext.fromValue, which is not among the
     * declared exceptions.
     */
    public static Config fromJson(JSONObject json) throws NetworkConfigReadException, JSONException {

        Config config = new Config();
        config.configTimestamp = json.getLong("ct");
        config.appId = json.getString("a");
        config.numPitsPerSession = json.getInt("npits");
        config.permissionMask = json.getInt("ai");
        config.minPlayDelay = json.getInt("mnpd");
        config.minInterstitialPeriod = json.getInt("milps");
        config.maxInterstitialPeriod = json.getInt("malps");
        config.timeBetweenInterstitialLoads = json.getLong("tilp");
        // This map is optional on input but always written by toJson, even when empty, so a
        // parsed-then-saved config always carries it.
        if (json.has("atsmalps")) {
            JSONObject perTypeMaxShowJson = json.getJSONObject("atsmalps");
            Iterator<String> keys = perTypeMaxShowJson.keys();
            while (keys.hasNext()) {
                // Only IllegalStateException is caught, so that kind of failure skips just its own
                // key while the other entries are still read.
                try {
                    String key = keys.next();
                    AdFormat adFormat = AdFormat.fromValue(key);
                    Integer value = perTypeMaxShowJson.getInt(key);
                    config.perAdTypeMaxShows.put(adFormat, value);
                } catch (IllegalStateException e) {
                }
            }
        }
        config.minTimeBetweenShowRequests = json.getLong("mtlsr");
        config.minTimeBetweenFillRequests = json.getLong("mtfrr");
        config.minTimeBetweenErrorRequests = json.getLong("mter");
        config.minTimeLastNoFill = json.getLong("mtlnf");
        config.minTimeSinceAdHit = json.getLong("mtsah");
        config.minTimeSinceAdShow = json.getLong("mtsads");
        config.minTimeInterstitialShowDelay = json.getLong("mtisd");
        config.minTimeFillDelay = json.getLong("mtfds");
        config.interstitialCap = json.getLong("icp");
        config.ifNoFillNotify = json.getBoolean("ifnfnml");
        config.rewardedNoFillNotify = json.getBoolean("rfnfnml");
        config.bannerFailLoadNotify = json.getBoolean("bflnf");
        config.bannerAdRequestPeriod = json.getLong("barp");
        config.adShowRequestAllowed = json.getBoolean("basr");
        config.adLoadFailLimit = json.getInt("nalfb");
        config.adPlayBackoff = json.getInt("nalpb");
        config.maxAdLoadKeys = json.getInt("nmalk");

        // The list order from the JSON array is kept. These lists start empty and are only
        // appended to, so calling fromJson always gives fresh lists.
        JSONArray arr = json.getJSONArray("nspp");
        for (int i = 0; i < arr.length(); i++) {
            config.sessionPlacementPercents.add(arr.getInt(i));
        }

        config.numSessionRetryFailures = json.getInt("nsrf");

        arr = json.getJSONArray("bdll");
        for (int i = 0; i < arr.length(); i++) {
            config.blockedDomainList.add(arr.getString(i));
        }
        arr = json.getJSONArray("bdls");
        for (int i = 0; i < arr.length(); i++) {
            config.blockedDomainSet.add(arr.getString(i));
        }
        arr = json.getJSONArray("nwlr");
        for (int i = 0; i < arr.length(); i++) {
            config.networkWhitelist.add(arr.getString(i));
        }

        config.totalNetworkCalls = json.getLong("tnc");

        // The raw network objects are stored unchanged. rtbConfig is not written separately by
        // toJson; it is rebuilt from the "RTB" entry here.
        arr = json.getJSONArray("c");

        for (int i = 0; i < arr.length(); i++) {
            JSONObject networkJson = arr.getJSONObject(i);
            String networkName = networkJson.getString("n");
            config.networkConfigs.put(networkName, networkJson);
            // When several entries are named "RTB", each builds a new RtbConfig and the last one
            // wins, the same as in networkConfigs.
            if ("RTB".equals(networkName)) {
                config.rtbConfig = new RtbConfig(networkJson);
            }
        }
        JSONArray contexts = json.getJSONArray("rclsr");
        for (int i = 0; i < contexts.length(); i++) {
            ReportingContext context = ReportingContext.fromValue(contexts.getString(i));
            config.successReportContexts.add(context);
        }
        contexts = json.getJSONArray("rcfrr");
        for (int i = 0; i < contexts.length(); i++) {
            ReportingContext context = ReportingContext.fromValue(contexts.getString(i));
            config.failureReportContexts.add(context);
        }

        return config;
    }

    /**
     * The mask is tested by bitwise AND. For example, a permissionMask of 12 grants AndroidId (12
     * & 8 = 8) and Geolocation (12 & 4 = 4) but not IMEI (12 & 1 = 0).
     */
    public static boolean isPermitted(Config config, DataType dataType) {
        // Without a config only the Geolocation bit (4) is granted
        int mask = config != null ? config.permissionMask : 4;

        return (mask & dataType.mask) != 0;
    }

    /**
     * Every field is written under the key fromJson reads it from. A JSONException stops writing
     * and returns the keys written so far.
     */
    public final JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {
            json.put("ct", configTimestamp);
            json.put("a", appId);
            json.put("npits", numPitsPerSession);
            json.put("ai", permissionMask);
            json.put("mnpd", minPlayDelay);
            json.put("milps", minInterstitialPeriod);
            json.put("malps", maxInterstitialPeriod);
            json.put("tilp", timeBetweenInterstitialLoads);

            // Each format key is written as its value string, the same form that fromJson passes
            // to AdFormat.fromValue.
            JSONObject perTypeMaxShowJson = new JSONObject();
            for (Map.Entry<AdFormat, Integer> adTypeMaxShow : perAdTypeMaxShows.entrySet()) {
                perTypeMaxShowJson.put(adTypeMaxShow.getKey().value, adTypeMaxShow.getValue());
            }

            json.put("atsmalps", perTypeMaxShowJson);
            json.put("mtlsr", minTimeBetweenShowRequests);
            json.put("mtfrr", minTimeBetweenFillRequests);
            json.put("mter", minTimeBetweenErrorRequests);
            json.put("mtlnf", minTimeLastNoFill);
            json.put("mtsah", minTimeSinceAdHit);
            json.put("mtsads", minTimeSinceAdShow);
            json.put("mtisd", minTimeInterstitialShowDelay);
            json.put("mtfds", minTimeFillDelay);
            json.put("bflnf", bannerFailLoadNotify);
            json.put("barp", bannerAdRequestPeriod);
            json.put("basr", adShowRequestAllowed);
            json.put("icp", interstitialCap);
            json.put("ifnfnml", ifNoFillNotify);
            json.put("rfnfnml", rewardedNoFillNotify);
            json.put("nalfb", adLoadFailLimit);
            json.put("nalpb", adPlayBackoff);
            json.put("nmalk", maxAdLoadKeys);

            JSONArray arr = new JSONArray();

            for (Integer sessionPlacementPercent : sessionPlacementPercents) {
                arr.put(sessionPlacementPercent);
            }
            json.put("nspp", arr);

            json.put("nsrf", numSessionRetryFailures);

            arr = new JSONArray();
            for (String bdd : blockedDomainList) {
                arr.put(bdd);
            }
            json.put("bdll", arr);

            arr = new JSONArray();
            for (String bdd : blockedDomainSet) {
                arr.put(bdd);
            }
            json.put("bdls", arr);

            arr = new JSONArray();
            for (String bdd : networkWhitelist) {
                arr.put(bdd);
            }
            json.put("nwlr", arr);

            json.put("tnc", totalNetworkCalls);

            arr = new JSONArray();
            // The order follows the HashMap iteration, not the original array order. The network
            // names come from each object's own "n" key, so they are kept.
            for (JSONObject networkJson : networkConfigs.values()) {
                arr.put(networkJson);
            }

            json.put("c", arr);

            arr = new JSONArray();
            for (ReportingContext context : successReportContexts) {
                arr.put(context.value);
            }
            json.put("rclsr", arr);

            arr = new JSONArray();
            for (ReportingContext context : failureReportContexts) {
                arr.put(context.value);
            }
            json.put("rcfrr", arr);

        } catch (JSONException ignore) {
        }

        return json;
    }

    /**
     * Returns the raw JSON stored under that network name, or null when no entry has that name.
     */
    public final JSONObject getNetworkConfig(String name) {

        return networkConfigs.get(name);
    }

    /**
     * Only interstitial and rewarded formats have a setting. Every other format, including null,
     * gives false.
     */
    public final boolean isNoFillNotifyEnabled(AdFormat adFormat) {
        return adFormat == AdFormat.INTERSTITIAL ? ifNoFillNotify : adFormat == AdFormat.REWARDED ? rewardedNoFillNotify : Boolean.FALSE;
    }

    /**
     * A format with an entry in perAdTypeMaxShows gets that value; any other format gets
     * maxInterstitialPeriod.
     */
    public final int getMaxShowsForType(AdFormat adFormat) {
        Integer maxTypeShow = perAdTypeMaxShows.get(adFormat);
        return maxTypeShow != null ? maxTypeShow.intValue() : maxInterstitialPeriod;
    }
}
