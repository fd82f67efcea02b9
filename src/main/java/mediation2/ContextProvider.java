package mediation2;

import android.content.Context;

/**
 * Context provider contract.
 */
public interface ContextProvider {
    /**
     * May return null. The loader then skips SDK init.
     */
    Context getContext();
}
