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

/**
 * Sends device and session details to the config endpoint with a PUT and passes the status and
 * body to listener.
 */
public final class ConfigUpdate extends NetworkTask {
    public ConfigListener listener;

    public ConfigUpdate() {
    }

    @Override
    protected final void doRequest() throws ServerException, IOException, JSONException {
        HttpURLConnection httpURLConnection_;
        int statusCode;

        Context context = AppContext.getContext();
        // Wait up to one second for the "aif" preference to be stored.
        long mtrying = 0;
        // Polls every 10 ms, about 100 checks. The request goes ahead whether or not the value
        // ever appears.
        while (context.getSharedPreferences("ABZ-prefs", 0).getLong("aif", -1) == -1 && mtrying < 1000) {
            try {
                // An interrupt cancels the request and stays set for the task's thread.
                Thread.sleep(10);
                mtrying += 10;
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return;
            }
        }

        httpURLConnection_ = null;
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
            String string = postdata.toString();
            HttpURLConnection httpURLConnection = HttpHelper.openConnection(url, "PUT");
            // Kept for the finally block, so a failed body write still disconnects.
            httpURLConnection_ = httpURLConnection;
            super.writeBody(httpURLConnection, string);
            statusCode = httpURLConnection.getResponseCode();
            String string2 = readResponse(httpURLConnection);
            // listener must be non-null. It sees every status code, including 5xx, before the 5xx
            // ServerException is thrown.
            this.listener.onResult(statusCode, string2);
            if (statusCode == 200) {
                // A 200 with an empty body does not trigger onConfig. Non-200 statuses below 500
                // end quietly.
                if (string2 != null && string2.length() > 0) {
                    this.listener.onConfig(string2);
                }
            } else if (statusCode >= 500) {
                throw new ServerException(new StringBuilder("Server Error : ").append(statusCode).toString());
            }
        } catch (UnknownHostException e) {
            this.listener.onResult(-1, null);
            throw e;
        } catch (ConnectException e2) {
            this.listener.onResult(-1, null);
            throw e2;
        } catch (SocketTimeoutException e3) {
            this.listener.onResult(-1, null);
            throw e3;
        } finally {
            if (httpURLConnection_ != null) {
                httpURLConnection_.disconnect();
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

    /**
     * onResult receives the HTTP status and body, or -1 and null when the host cannot be reached.
     */
    public interface ConfigListener {
        void onConfig(String config) throws JSONException;

        void onResult(int result, String data);
    }
}
