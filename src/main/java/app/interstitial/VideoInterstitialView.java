/*
 * Plays a linear video creative as an interstitial and reports its tracking events. getVastMedia
 * picks the creative once and caches it in vastMedia, which the other methods then read.
 * createProgressTracker builds a ProgressTracker around the player. onVisibilityChanged starts it,
 * and onStop or onComplete cancel it. Errors, clicks, the impression, completion and close or skip
 * each send pings through VastTracker, and most of them also notify trackingListener.
 */
package app.interstitial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import config.SdkConfig;
import core.ConfigManager;
import error.VastError;
import error.VastException;
import model.MediaAd;
import resource.Creative;
import resource.ResourceType;
import timing.OffsetParser;
import timing.OffsetResolver;
import tracking.TrackingEvent;
import util.FileCache;
import util.Logger;
import util.MediaSelector;
import vast.MediaAttributes;
import vast.ProgressTracker;
import vast.VastTracker;

@SuppressLint("NewApi")
public final class VideoInterstitialView extends ServiceConnector {

	private Creative vastMedia = null;
	private ProgressTracker progressTracker = null;
	
	@Override
	protected final void onPlayerError(MediaPlayer mp) {
		VastTracker.reportError(vastMedia, mp, VastError.PROBLEM_DISPLAYING_MEDIA_FILE);
	}

	@Override
	protected final void onMediaError(MediaPlayer mp, int what, int extra) {
		SdkConfig sdkConfig = ConfigManager.getInstance().getConfig();
		// An error is reported only while playback is short of mediaErrorProgressRatio of the
		// duration. With a ratio of 0.9 and a duration of 30000, that means a position below
		// 27000. Without a tracker, every error is reported.
		boolean errorReportable = progressTracker == null || progressTracker.position < sdkConfig.mediaErrorProgressRatio * progressTracker.duration;
		if (errorReportable) {
			VastTracker.reportError(vastMedia, mp, VastError.PROBLEM_DISPLAYING_MEDIA_FILE);
		}
	}
	
	@Override
	protected final void onAdClick(View view) {
		view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
		if (isActive() && isClickAllowed()) {
			registerClick();					
			Creative vastMedia = this.vastMedia;
			// The click pings carry the player's current position, or null when there is no
			// player.
			VastTracker.sendPings("Click", vastMedia.getUrls("ct"), vastMedia, mediaPlayer != null ? mediaPlayer.getCurrentPosition() : null);
			// Any exception while parsing the click-through value "c" or starting the viewer is
			// ignored, so closeAfterClick still runs.
			try {
				Uri parsed = Uri.parse(getVastMedia().getValue("c"));
				Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
				activity.startActivity(intent);
			} catch (Exception e) {
				
			}
			closeAfterClick();
		}
	}

	@Override
	protected final void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// No tracker exists without a player or after its creation failed.
		if (!stopped && progressTracker != null) {
			progressTracker.start();
		}
		// A set resumePosition skips these pings, so impression, creativeView and start go out
		// only for a showing that does not resume from a position.
		if (resumePosition == null && !stopped) {
			Creative vastMedia = this.vastMedia;
			VastTracker.sendPings("Impression", vastMedia.getUrls("i"), vastMedia, null);
			VastTracker.trackEvent(vastMedia, mediaPlayer, TrackingEvent.creativeView);
			trackingListener.onTrackingEvent(TrackingEvent.creativeView);
			VastTracker.trackEvent(vastMedia, mediaPlayer, TrackingEvent.start);
			trackingListener.onTrackingEvent(TrackingEvent.start);
		}
	}

	@Override
	protected final Creative getVastMedia() {
		// The selection runs on the first call only; later calls return the cached creative.
		if (vastMedia == null) {
			vastMedia = MediaSelector.select(ad, ResourceType.MEDIA, getDisplayInfo());
		}
		return vastMedia;
	}

	@Override
	protected final Uri getMediaUri() {
		Creative vastMedia = getVastMedia();
		// A cached creative plays from its local file path, and any other creative streams from
		// its URL.
		if (vastMedia.isCached()) {
			return Uri.parse("file://" + FileCache.getFilePath(com.purplebrain.adbuddiz.sdk.a_2.a(), vastMedia));
		} else {
			return Uri.parse(vastMedia.getUrl());
		}
	}

	@Override
	protected final String getSourceUrl() {
		return ((MediaAd) ad).sourceUrl;
	}

	@Override
	protected final String[] getTrackingUrls() {
		// This reads the vastMedia field directly, not through getVastMedia.
		return MediaAttributes.read((MediaAd) ad, vastMedia);
	}
	
	@Override
	protected final void createProgressTracker() {
		super.createProgressTracker();
		// A tracker is built only when the view is not stopped and a player exists. On a
		// VastException the error goes to both VastTracker and errorReporter, and progressTracker
		// stays null.
		if (!stopped && mediaPlayer != null) {
			try {
				progressTracker = new ProgressTracker(getVastMedia(), mediaPlayer, resumePosition, trackingListener);
			} catch (VastException ae) {
				Logger.logError();
				VastTracker.reportError(vastMedia, mediaPlayer, ae.error);
				errorReporter.report(ae);
			}
		}
	}
	
	@Override
	protected final void onComplete() {
		if (progressTracker != null) {
			// Cancelling stops further ticks, and one last onTick(0) is then called by hand.
			progressTracker.cancel();
			progressTracker.onTick(0);
		}
		VastTracker.trackEvent(getVastMedia(), mediaPlayer, TrackingEvent.complete);
		trackingListener.onTrackingEvent(TrackingEvent.complete);
		// Without a click-through value the ad closes at the end; otherwise it stays open to take
		// the click.
		if (getVastMedia().getValue("c") == null) {
			close();
		}
	}
	
	@Override
	protected final void sendCloseEvent() {
		super.sendCloseEvent();
		// A close event is sent only when playback state exists and playback has not completed. It
		// counts as skip when a skip offset "so" is present, the player is playing and its
		// position is past the resolved offset; otherwise it is closeLinear. With an offset
		// resolved to 5000, position 6000 gives skip and 4000 gives closeLinear.
		if (playbackState != null && !playbackState.isCompleted()) {
			MediaPlayer mp = this.mediaPlayer;
			MediaAd adConfig = (MediaAd) ad;
			Creative media = vastMedia;
			boolean isRataioDisposedToSkip = media.getValue("so") != null;
			boolean isDiposedToSkip = isRataioDisposedToSkip && mp.isPlaying() && mp.getCurrentPosition() > OffsetResolver.resolve(OffsetParser.parseSkipOffset(media), MediaAttributes.read(adConfig, media));
			if (isDiposedToSkip) {
				VastTracker.trackEvent(vastMedia, mediaPlayer, TrackingEvent.skip);
				trackingListener.onTrackingEvent(TrackingEvent.skip);
			} else {
				VastTracker.trackEvent(vastMedia, mediaPlayer, TrackingEvent.closeLinear);
				trackingListener.onTrackingEvent(TrackingEvent.closeLinear);	
			}
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (progressTracker != null) {
			// Cancelling on stop ends progress pings for this showing.
			progressTracker.cancel();
		}

	}
	
	@Override
	public final void onResume() {
		
	}
	
}
