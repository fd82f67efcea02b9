/*
 * Sends a fill-rate report: the shared ReportRequest payload plus the request counter value and,
 * when set, a filled flag. It is posted to the fill-rate endpoint, and 4xx and 5xx replies become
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

import sdk.config.ReportingContext;

public final class FillRateReport extends ReportRequest {
	public ReportingContext requestCounter = null;
	private boolean filled = false;

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(EndpointUrls.fillRateEndpoint(), buildJson());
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
		// requestCounter is dereferenced here, so it must be set before the request runs or
		// buildJson throws NullPointerException.
		json.put("rc", requestCounter.value);
		// "f" is written only for true; a false fill is signalled by the key being absent.
		if (filled) {
			json.put("f", filled);
		}
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "FillRateReport";
	}
}
