/*
 * Sends one event report to the event report endpoint as JSON: identities, device and session
 * data, optional ad or ad request info, the session config id and enabled flag, an optional reason
 * text, error and problem counters, orientation and the current time. The response body is never
 * read. Only a status of 500 or above is treated as failure and becomes a ServerException. The
 * connection is closed in every case, and the task reports false from retryOnFailure.
 */
package app.report2;

import android.content.Context;

import ads.AdConfig;
import com.purplebrain.adbuddiz.sdk.AppContext;
import device.info.OrientationUtil;
import model.Counters;
import util.Endpoints;
import util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReport extends NetworkTask {
    public com.purplebrain.adbuddiz.sdk.Ad ad;
    /**
     * Must be non-null when doRequest runs, since both counters are read unconditionally.
     */
    public Counters counters;
    public AdConfig session;
    public String reason;
    public com.purplebrain.adbuddiz.sdk.AdRequest adRequest;

    public EventReport() {
    }

    // An ad and an ad request are never reported together.
    public final void setAd(com.purplebrain.adbuddiz.sdk.Ad ad) {
        this.ad = ad;
        adRequest = null;
    }

    /**
     * A null argument clears the reason. Otherwise the full printed trace, with its cause chain,
     * becomes the text. If that fails, the error is logged and the previous reason is kept.
     */
    public final void recordStackTrace(Throwable reason) {
        if (reason == null) {
            this.reason = null;
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                reason.printStackTrace(new PrintStream(baos));

                this.reason = new String(baos.toByteArray(), "UTF-8");
            } catch (Throwable ignore) {
                Logger.error();
            }
        }
    }

    @Override
    protected final void doRequest() throws ServerException, IOException, JSONException {
        HttpURLConnection connection = null;
        try {
            URL url = Endpoints.getEventReportUrl();
            Context appcontext = AppContext.getContext();
            JSONObject postdata = new JSONObject();
            postdata.put("a", new info.Identities.Advertising().from(appcontext).toJson());
            postdata.put("d", new info.Devices.Device().from(appcontext).toJson());
            postdata.put("s", new info.Sessions.Session().from(appcontext).toJson());
            if (ad != null) {
                postdata.put("e", ad.reportInfo);
            }
            // The fields are public, so both can still be set after setAd. In that case this put
            // replaces the ad's value under "e".
            if (adRequest != null) {
                postdata.put("e", adRequest.requestInfo);
            }
            if (session != null) {
                postdata.put("i", session.getId());
                postdata.put("in", session.enabled);
            }
            // An empty reason is left out, the same as null.
            if (reason != null && reason.length() != 0) {
                postdata.put("r", reason);
            }
            postdata.put("erc", counters.errorCount);
            postdata.put("p", counters.problemCount);
            postdata.put("or", OrientationUtil.getOrientation().value);
            postdata.put("t", System.currentTimeMillis());
            connection = sendRequest(url, postdata.toString());
            int statusCode = connection.getResponseCode();
            // Statuses below 500, 4xx included, finish without error.
            if (statusCode >= 500) {
                throw new ServerException("Server Error : " + statusCode);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected final String getTaskName() {
        return "EventReport";
    }

    @Override
    protected final boolean retryOnFailure() {
        return false;
    }
}
