/*
 * Sends a network report holding the shared ReportRequest payload plus a name under "n", posted to
 * the network endpoint. 4xx replies throw HttpStatusException, 5xx replies throw
 * ErrorMessageException, and the connection is disconnected in every case.
 */
package app.report;

import common.EndpointUrls;

import http.errors.ErrorMessageException;
import http.errors.HttpStatusException;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkReport extends ReportRequest {
	public String name = null;

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(EndpointUrls.networkEndpoint(), buildJson());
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
		// A null name removes "n" rather than sending null.
		json.put("n", name);
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "LiarNetworkReport";
	}
}
