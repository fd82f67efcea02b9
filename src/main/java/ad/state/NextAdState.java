/*
 * Ad state stored under "next" that allows video, automatic and background fetching and builds
 * non-silent requests with RequestParams.of(false). It keeps the base class's handling of
 * cancellation, failure and completion.
 */
package ad.state;

import app.report2.Report;

import app.settings.AdSettings;

import util.RequestParams;

public final class NextAdState extends BaseAdState {

	public NextAdState(AdSettings config) {
		super(config);
	}

	@Override
	public final String getName() {
		return "next";
	}

	@Override
	public final boolean allowsVideo() {
		return true;
	}

	@Override
	public final boolean allowsAutoFetch() {
		return true;
	}

	@Override
	public final boolean allowsBackgroundFetch() {
		return true;
	}

	@Override
	public final RequestParams createRequestParams() {
		return RequestParams.of(false);
	}

	@Override
	public final Report createRequest() {
		Report r = new Report();
		r.silent = false;
		return r;
	}
}
