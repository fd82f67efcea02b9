/*
 * Contract for a mediation run: set its config and result listener, start it, poll readiness,
 * loading state and error, then show with a placement id.
 */
package mediation;

import report.AppReport;

import exceptions.AdException;

import model.AdConfig;
import model.AdResult;

public interface MediationManager {
    void setConfig(AdConfig adConfig);

    void setResultListener(ResultListener resultListener);

    boolean isReady();

    boolean isLoading();

    AdException getError();

    void start();

    boolean show(boolean showRequested, String placementId);
    
    interface ViewProvider {
        AppReport getReport();
    }
    
    interface ResultListener {
        void onResult(AdResult result);
    }
}
