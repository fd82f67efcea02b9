/*
 * Fetches remote configuration by sending a JSON body (advertising, device and session identities,
 * timing, orientation and the current time) with PUT to the config endpoint. Before building the
 * body it briefly waits for the "aif" preference to appear. The status code and body go to the
 * listener through onResult, and a non-empty 200 body also goes to onConfig. Status 500 or above
 * becomes a ServerException. The task reports false from retryOnFailure.
 */
package app.report2;

import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AppContext;
import device.info.OrientationUtil;
import util.Endpoints;
import util.Timing;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigUpdate extends NetworkTask {
    /**
     * Must be set before doRequest runs, because it is called on every response and on each of the
     * three caught network failures.
     */
    public ConfigListener listener;

    public ConfigUpdate() {
    }

    @Override
    protected final void doRequest() throws ServerException, IOException, JSONException {
        HttpURLConnection openedConnection;
        int statusCode;

        Context context = AppContext.getContext();
        // Wait up to one second for the "aif" preference to be stored.
        long waitedMs = 0;
        // A stored value of -1 counts as absent; with 10 ms steps the loop sleeps at most 100
        // times, then continues even if the value is still missing. Elapsed time is counted only
        // by sleeps, so real time can run slightly longer.
        while (context.getSharedPreferences("ABZ-prefs", 0).getLong("aif", -1) == -1 && waitedMs < 1000) {
            try {
                // An interrupt cancels the request and stays set for the task's thread.
                Thread.sleep(10);
                waitedMs += 10;
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return;
            }
        }

        openedConnection = null;
        try {
            URL url = Endpoints.getConfigUrl();
            Context appcontext = AppContext.getContext();
            JSONObject postdata = new JSONObject();
            postdata.put("a", new info.Identities.Advertising().from(appcontext).toJson());
            postdata.put("d", new info.Devices.Device().from(appcontext).toJson());
            postdata.put("s", new info.Sessions.Session().from(appcontext).toJson());
            postdata.put("tm", Timing.getTiming(appcontext));
            postdata.put("or", OrientationUtil.getOrientation().value);
            postdata.put("t", System.currentTimeMillis());
            String body = postdata.toString();
            HttpURLConnection connection = HttpHelper.openConnection(url, "PUT");
            // Kept for the finally block, so a failed body write still disconnects.
            openedConnection = connection;
            super.writeBody(connection, body);
            statusCode = connection.getResponseCode();
            String response = readResponse(connection);
            // Called for every status, 4xx included, before the status is examined.
            this.listener.onResult(statusCode, response);
            // A 200 with a null or empty body triggers no onConfig, and statuses below 500 other
            // than 200 return normally.
            if (statusCode == 200) {
                if (response != null && response.length() > 0) {
                    this.listener.onConfig(response);
                }
            } else if (statusCode >= 500) {
                throw new ServerException("Server Error : " + statusCode);
            }
        } catch (UnknownHostException e) {
            this.listener.onResult(-1, null);
            throw e;
        } catch (ConnectException e) {
            this.listener.onResult(-1, null);
            throw e;
        } catch (SocketTimeoutException e) {
            this.listener.onResult(-1, null);
            throw e;
        } finally {
            if (openedConnection != null) {
                openedConnection.disconnect();
            }
        }
    }

    @Override
    protected final String getTaskName() {
        return "UpdateConf";
    }

    @Override
    protected final boolean retryOnFailure() {
        return false;
    }

    public interface ConfigListener {
        void onConfig(String config) throws JSONException;

        void onResult(int result, String data);
    }
}
