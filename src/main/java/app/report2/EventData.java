/*
 * Holds the reason and timings for one event and turns them into a JSON object with short keys.
 */
package app.report2;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventData {
    public long endTime;
    public String reason;
    public long startTime;
    public long responseTime = 0;
    public long serverTime = 0;
    public Integer normalTries = null;
    public Integer normalSubTries = null;

    public EventData() {
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("r", this.reason);
        json.put("t", this.startTime);
        json.put("d", this.endTime);
        json.put("rs", this.responseTime);
        json.put("s", this.serverTime);
        // The try counts are written only when set, so a missing count stays absent rather than
        // appearing as zero.
        if (this.normalTries != null) {
            json.put("nt", this.normalTries.intValue());
        }
        if (this.normalSubTries != null) {
            json.put("nst", this.normalSubTries.intValue());
        }
        return json;
    }
}
