/*
 * Reads the AppLovin key from "k" and a boolean from "m" in the network's JSON config, after the
 * AdConfig base reads its own fields.
 */
package network.applovin;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppLovinAdNetworkSettings extends AdConfig {

  public AppLovinAdNetworkSettings (JSONObject json)
      throws NetworkConfigReadException
  {
    super(json);
    try {
      appKey = json.getString("k");
      enabled = json.getBoolean("m");
    } catch (JSONException e) {
      // If either field is missing or unreadable, the whole read fails with a
      // NetworkConfigReadException naming AppLovin.
      throw new NetworkConfigReadException("AppLovin", e);
    }
  }

  @Override
  protected String getName () {
    return "AppLovin";
  }

  public String appKey;
  public boolean enabled;

}
