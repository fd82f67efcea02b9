/*
 * Reads the Amazon app key from the "k" field of the network's JSON config, after the AdConfig
 * base constructor reads its own fields.
 */
package network.amazon;

import ads.AdConfig;

import ads.errors.NetworkConfigReadException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AmazonAdNetworkSettings extends AdConfig {

  public AmazonAdNetworkSettings (JSONObject json)
      throws NetworkConfigReadException
  {
    super(json);
    try {
      appKey = json.getString("k");
    } catch (JSONException e) {
      // A missing key is rethrown as a NetworkConfigReadException that names the network.
      throw new NetworkConfigReadException("Amazon", e);
    }
  }

  @Override
  protected String getName () {
    return "Amazon";
  }

  public String appKey;

}
