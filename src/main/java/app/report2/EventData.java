package app.report2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timing data for one event. responseTime and serverTime always appear, defaulting to 0.
 */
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
        JSONObject jSONObject = new JSONObject();
        // org.json drops a key whose value is null, so a null reason means no "r".
        jSONObject.put("r", this.reason);
        jSONObject.put("t", this.startTime);
        jSONObject.put("d", this.endTime);
        jSONObject.put("rs", this.responseTime);
        jSONObject.put("s", this.serverTime);
        // A null counter omits its key. A zero is still written.
        if (this.normalTries != null) {
            jSONObject.put("nt", this.normalTries.intValue());
        }
        if (this.normalSubTries != null) {
            jSONObject.put("nst", this.normalSubTries.intValue());
        }
        return jSONObject;
    }
}
