/*
 * Ad state stored under "next_incent" that fetches silently with RequestParams.of(true) and allows
 * no video, auto or background fetch. After a Controller reset, each outcome is dispatched as a
 * FETCH_VIDEO_AD state. Cancellation sends NO_MORE_AVAILABLE_ADS. Completion sends the recorded
 * failure, or NO_MORE_AVAILABLE_ADS if none. A failure is sent only if its error code is in the
 * retryable list.
 */
package ad.state;

import com.purplebrain.adbuddiz.sdk.SdkError;

import app.control.Controller;

import app.report2.Report;

import app.settings.AdSettings;

import model.AppState;

import util.RequestParams;

import java.util.Arrays;
import java.util.List;

public final class IncentAdState extends BaseAdState {

	/**
	 * Failures with these codes are dispatched at once. Other failures are only recorded by the
	 * base class, for onFinished to report.
	 */
	private static List retryableErrors = Arrays.asList(
			SdkError.NETWORK_TOO_SLOW,
			SdkError.UNSUPPORTED_DEVICE,
			SdkError.UNSUPPORTED_OS_VERSION
	);

	public IncentAdState(AdSettings config) {
		super(config);
	}

	@Override
	public final String getName() {
		return "next_incent";
	}

	@Override
	public final void onRequestCancelled(Report rq) {
		super.onRequestCancelled(rq);
		AppState state = new AppState(AppState.Action.FETCH_VIDEO_AD, null);
		Controller.reset();
		Controller.dispatch(state, SdkError.NO_MORE_AVAILABLE_ADS, null);
	}

	@Override
	public final void onRequestFailed(Report rq, Report.Listener l, String reason) {
		super.onRequestFailed(rq, l, reason);
		// l must not be null, since its errorCode is read directly.
		SdkError error = l.errorCode;
		if(error != null && retryableErrors.contains(error)){
			AppState state = new AppState(AppState.Action.FETCH_VIDEO_AD, null);
			Controller.reset();
			Controller.dispatch(state, error, reason);
		}
	}

	@Override
	public final boolean allowsVideo() {
		return false;
	}

	@Override
	public final boolean allowsAutoFetch() {
		return false;
	}

	@Override
	public final boolean allowsBackgroundFetch() {
		return false;
	}

	@Override
	public final RequestParams createRequestParams() {
		return RequestParams.of(true);
	}

	@Override
	public final Report createRequest() {
		Report r = new Report();
		r.silent = true;
		return r;
	}

	@Override
	public final void onFinished() {
		super.onFinished();
		AppState msg = new AppState(AppState.Action.FETCH_VIDEO_AD, null);
		SdkError error = SdkError.NO_MORE_AVAILABLE_ADS;
		String message = null;
		// A recorded failure replaces the default error. After a cancellation, failure is null, so
		// NO_MORE_AVAILABLE_ADS is sent.
		if(failure != null){
			error = failure.errorCode;
			message = failureReason;
		}

		Controller.reset();
		Controller.dispatch(msg, error, message);
	}
}
