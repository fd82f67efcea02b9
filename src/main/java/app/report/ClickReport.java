/*
 * Sends a click report. buildJson adds the name and the ad item's id to the shared ReportRequest
 * payload, and sendRequest posts that JSON to the click endpoint, turning 4xx and 5xx replies into
 * exceptions.
 */
package app.report;

import common.EndpointUrls;

import http.errors.ErrorMessageException;
import http.errors.HttpStatusException;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.ad.BaseAd;

public final class ClickReport extends ReportRequest {
	public String       name = null;
	public BaseAd item = null;

	@Override
	protected final void sendRequest()
			throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			// Codes below 400 return normally, so a 200 or a 3xx both end the call without error.
			// disconnect runs in the finally block even when one of the exceptions is thrown.
			connection = super.openConnection(EndpointUrls.clickEndpoint(), buildJson());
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
		// JSONObject.put with a null value removes the key, so an unset name leaves "n" out
		// instead of sending null.
		json.put("n", name);
		if (item != null) {
			json.put("i", item.id);
		}
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "Click";
	}
}
