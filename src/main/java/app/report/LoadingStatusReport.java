/*
 * Reports the loading progress of each network in an ad slot pool. buildJson walks
 * adSlotPool.networks in order, looks up each network's NetworkState in loadStates by name, and
 * emits two parallel arrays: network names, and per-network state with an elapsed time. The
 * request counter value and a filled flag are added, then the JSON is posted to the loading-status
 * endpoint with the usual 4xx and 5xx exceptions.
 */
package app.report;

import common.EndpointUrls;

import http.errors.ErrorMessageException;
import http.errors.HttpStatusException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mediation2.LoadState;
import mediation2.NetworkState;

import sdk.config.ReportingContext;
import sdk.format.AdNetwork;
import sdk.format.AdResult;

public final class LoadingStatusReport extends ReportRequest {
	/**
	 * requestCounter, adSlotPool and loadStates are all dereferenced in buildJson and must be set
	 * before the request runs.
	 */
	public ReportingContext requestCounter;
	public AdResult       adSlotPool;
	public Map<String, NetworkState> loadStates;

	@Override
	protected final void sendRequest() throws HttpStatusException, ErrorMessageException, IOException, JSONException {
		HttpURLConnection connection = null;
		try {
			connection = super.openConnection(EndpointUrls.loadingStatusEndpoint(), buildJson());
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

		// One timestamp serves the whole loop, so every in-progress duration is measured against
		// the same moment.
		final long currentTime = System.currentTimeMillis();
		JSONArray order = new JSONArray();
		JSONArray state = new JSONArray();
		for (AdNetwork net : adSlotPool.networks) {
			order.put(net.name);
			JSONObject jsonEntry = new JSONObject();
			final NetworkState loadState = loadStates.get(net.name);
			// A network with no entry in loadStates is reported as WAITING. This also means every
			// branch below that reads loadState only runs when it is non-null.
			final LoadState stateValue = (loadState != null) ? loadState.getState() : LoadState.WAITING;
			jsonEntry.put("s", stateValue.value);
			Long duration = null;
			// Durations are in ms. An ongoing or failed load uses now minus start, e.g. start 1000
			// and now 4500 give t=3500. A loaded one uses loadedTime minus start, and the waiting
			// states get no "t".
			switch (stateValue) {
				case WAITING:
				case WAITING_FOR_RESPONSE:
					break;

				case LOADING:
				case NO_MORE_INVENTORY:
				case ERROR:
				case TIMEOUT:
					duration = currentTime - loadState.loadStartTime;
					break;

				case LOADED:
					duration = loadState.loadedTime - loadState.loadStartTime;
					break;

				case EXPIRED:
					if (loadState.loadStartTime != null) {
						duration = currentTime - loadState.loadStartTime;
					} else {
						// An expired network that never recorded a start reports its configured
						// timeout as the duration.
						duration = net.config.getConfigData().getTimeoutMillis();
					}
					break;
			}
			if (duration != null) {
				jsonEntry.put("t", duration);
			}
			state.put(jsonEntry);
		}
		// Entry i of "o" and entry i of "ls" describe the same network.
		json.put("o", order);
		json.put("ls", state);

		if (adSlotPool.filled) {
			json.put("f", adSlotPool.filled);
		}

		json.put("rc", requestCounter.value);
		return json;
	}

	@Override
	protected final String getRequestName() {
		return "LoadingStatusReport";
	}
}
