/*
 * Reference-counts FlurryAgent sessions so several adapters share one. Both methods are
 * synchronized on the counter, and the context given at the first start is the one used to close.
 */
package ads.mediation.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public final class FlurrySessionCounter {

    private Context context = null;
    private int sessionCount = 0;

    public FlurrySessionCounter() {}

    /**
     * Only the call that finds the count at zero stores its context and opens the session. For
     * example, two starts then two ends move the count 1, 2, 1, 0, opening on the first start and
     * closing on the second end.
     */
    public final synchronized void startSession(Context context) {
        if (sessionCount == 0) {
            this.context = context;
            FlurryAgent.onStartSession(context);
        }

        sessionCount++;
    }

    /**
     * Closes the session only when this decrement lands exactly on zero, then clears the stored
     * context so a later first start stores a new one.
     */
    public final synchronized void endSession() {
        sessionCount--;

        if (sessionCount == 0) {
            FlurryAgent.onEndSession(context);
            context = null;
        }
    }
}
