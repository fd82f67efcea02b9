/*
 * Reports an ad impression. buildJson adds the name, item id, bid flag, first-impression flag,
 * creation time and the placement id for primaryAd on top of the shared ReportRequest payload.
 * sendRequest posts the result to the impression endpoint and throws on 4xx and 5xx replies.
 */
package app.report;

import common.EndpointUrls;

import device.AdIdManager;

import http.errors.ErrorMessageException;
import http.errors.HttpStatusException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ad.BaseAd;

public final class ImpressionReport extends ReportRequest {
	public  String name = null;
	public  BaseAd item = null;
	public  Boolean bid = null;
	private JSONObject networkData = null;
	public  boolean firstImpression = false;
	/**
	 * Epoch milliseconds taken when the object is constructed; the UTC calendar does not change
	 * the value, since Date.getTime is independent of time zone. Sent as "ct", it can differ from
	 * the base "t", which is stamped when the JSON is built.
	 */
	private long creationTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime().getTime();

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(EndpointUrls.impressionEndpoint(), buildJson());
			int statusCode = connection.getResponseCode();
			if (statusCode >= 400 && statusCode < 500) {
				throw new HttpStatusException(statusCode);
			} else if (statusCode >= 500) {
				throw new ErrorMessageException("Server Error : " + statusCode);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected final JSONObject buildJson() throws JSONException {
		JSONObject json = super.buildJson();
		json.put("n", name);
		if (item != null) {
			json.put("i", item.id);
		}
		if (networkData != null) {
			json.put("ndc", networkData);
		}
		// A null bid removes "b" rather than sending null.
		json.put("b", bid);
		if (firstImpression) {
			json.put("f", firstImpression);
		}
		json.put("ct", creationTime);
		// primaryAd is inherited from ReportRequest, and the placement id is looked up at build
		// time, not at construction.
		json.put("pi", AdIdManager.getInstance().getPlacementId(primaryAd));
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "Impression";
	}
}
