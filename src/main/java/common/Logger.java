/*
 * Every public method funnels into reportError with a different mix of event name, ad format,
 * AdConfig, flag and ad. reportError sends an EventReport only when ReportManager allows the
 * Event/SHOW pair under the current settings, then calls finish for that pair. It catches every
 * Throwable, so logging never throws to its caller.
 */
package common;

import sdk.ad.BannerAd;
import sdk.ad.BaseAd;
import adtype.AdConfig;
import adtype.AdFormat;
import adtype.AdSizeType;
import sdk.config.ReportingContext;
import app.report.EventReport;
import settings.SettingsManager;
import sdk.common.TrackingEvent;

/**
 * 日志输出类
 * 
 * 提供静态方法将异常信息作为日志上报。
 * 
 */
public final class Logger {

	/**
	 * Resolved once, when the class loads.
	 */
	private static SettingsManager reporter = SettingsManager.getInstance();
	
	// 是否禁用内部日志
	private static boolean disabled = false;
	
	public static void logException(String tag,Throwable e) {
		logWithAd(tag,null,null,e);
	}

	public static void logAdError(String tag,String eventName,AdFormat format, Throwable e) {
		reportError(tag,eventName, format, null,null,null, e);
	}

	public static void logAdErrorWithFormat(String tag,String eventName,
			AdFormat adFormat, AdConfig adConfig, Throwable e) {
		reportError(tag,eventName,adFormat,adConfig,null,null,e);
	}

	public static void logBannerError(String tag,BannerAd banner,AdSizeType size,
			Throwable e) {
		// size.adConfig is read before reportError's try block, so a null size throws
		// NullPointerException from here.
		reportError(tag,"RTB",AdFormat.BANNER,size.adConfig,null, banner, e);
	}

	public static void logInterstitialError(String tag,BaseAd interstitial,
			Throwable e) {
		// Interstitial errors always carry flag false and no AdConfig.
		reportError(tag,"RTB",AdFormat.INTERSTITIAL,null,false,interstitial,e);
	}

	public static void logAdTypeError(String tag,AdFormat adType, Throwable e) {
		logWithAd(tag,adType,null,e);
	}
	
	public static void logAdErrorWithFlag(String tag,AdFormat adFormat, AdConfig config,Boolean flag,
			Throwable e) {
		reportError(tag,null,adFormat,config,flag,null,e);
	}

	public static void logAdErrorWithFormatAndType(String tag,AdFormat adType,
			AdConfig adConfig, Throwable e) {
		logWithAd(tag,adType,adConfig,e);
	}
	
	private static void logWithAd(String tag,AdFormat adType,AdConfig adConfig,Throwable e) {
		reportError(tag,null,adType,adConfig,null,null,e);
	}
	
	
	private static void reportError(String tag,String eventName, AdFormat adFormat,AdConfig adConfig,Boolean flag,
			BaseAd ad, Throwable throwable) {
		if(disabled) {
			return;
		}

		try {
			ReportManager reportManager = ReportManager.getInstance();

			if (reportManager.isAllowed(reporter.getSettings(true,true), TrackingEvent.Event, ReportingContext.SHOW)) {
				
				EventReport eventReport = new EventReport();
				eventReport.format = adFormat;
				eventReport.config =  adConfig;
				eventReport.flag = flag;
				eventReport.name = eventName;
				eventReport.item = ad;
				// The error type is fixed; tag becomes the error code and the formatted throwable
				// becomes the reason.
				eventReport.error = "UNKNOWN_EXCEPTION";
				eventReport.errorCode = tag;
				eventReport.reason = ThrowableFormatter.format(throwable);
				eventReport.sendRequest();

			}
			// finish runs whether or not the report was allowed, but is skipped if anything before
			// it throws.
			reportManager.finish(TrackingEvent.Event, ReportingContext.SHOW);
		} catch (Throwable unused) {
			
		}
			
	}
}
