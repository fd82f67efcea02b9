/*
 * Reports an event with optional error text, error code, ad item, name and reason, posted to the
 * event endpoint with the same status handling as the other reports. Unlike ReportRequest, it does
 * nothing in onError, so a failed event report is not logged.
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

public final class EventReport extends ReportRequest {
	public String error = null;
	public String      errorCode;
	public BaseAd item = null;
	public String name = null;
	public String reason = null;

	@Override
	protected final void onError(Throwable e) {
	}

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(EndpointUrls.eventEndpoint(), buildJson());
			int statusCode = connection.getResponseCode();
			// A 4xx throws HttpStatusException carrying the code and 500 or above throws
			// ErrorMessageException; 1xx to 3xx return normally.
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
		if (error != null) {
			json.put("e", error);
		}
		// errorCode is put without a check, and a null value removes the key, so "erc" is simply
		// absent then.
		json.put("erc", errorCode);
		if (item != null) {
			json.put("i", item.id);
		}
		if (name != null) {
			json.put("n", name);
		}
		// An empty reason is skipped as well as a null one, e.g. "" sends no "r" key.
		if (reason != null && reason.length() != 0) {
			json.put("r", reason);
		}
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "EventReport";
	}
}
