/*
 * Maps each ad format to a cache object, an optional asset kind, a video flag, a view factory and
 * per-orientation padding, so callers choose rendering behaviour by enum constant. Each constant
 * builds its own CacheBase instance once, when the enum class loads, and every user of that
 * constant shares that instance. Each constant overrides createRenderer to return a new view on
 * every call. The two video formats also override getRectPadding to narrow the sides in portrait.
 */
package ads;

import android.graphics.RectF;

import ad.cache.CacheBase;
import ad.cache.MediaCache;
import ad.cache.MixedCache;
import ad.cache.VastRenderer;
import ad.cache.VideoCache;

import app.interstitial.AdView2;
import app.interstitial.AdbuddizView;
import app.interstitial.VideoInterstitialView;
import app.interstitial.VideoView;
import app.interstitial.WebInterstitialView;

import sdk.common.Orientation;

import request.AssetKind;

public enum AdFormat {
    /**
     * Has no asset kind and is not video, so it keeps the default padding.
     */
    ADBUDDIZ            ("ADBUDDIZ", new MixedCache(), null, false) {
        @Override public AdView2 createRenderer() {
            return new AdbuddizView();
        }
    },

    ADBUDDIZ_VIDEO      ("ADBUDDIZ_VIDEO", new VideoCache(), null, true) {
        @Override public AdView2 createRenderer() {
            return new VideoView();
        }

        // In portrait, left and right become 0.35 while top and bottom keep the default 1. Other
        // orientations get the default unchanged.
        @Override public RectF getRectPadding(Orientation orientation) {
            RectF result = super.getRectPadding(orientation);
            if (orientation == Orientation.PORT) {
                result.left = 0.35f;
                result.right = 0.35f;
            }
            return result;
        };
    },

    MRAID               ("MRAID", new MediaCache(), AssetKind.MEDIA, false) {
        @Override public AdView2 createRenderer() {
            return new WebInterstitialView();
        }
    },
    /**
     * Uses META_DATA as its asset kind, which RtbConfig passes to the creative request when the
     * creative holds VAST markup.
     */
    VAST                ("VAST", new VastRenderer(), AssetKind.META_DATA, true) {
        @Override public AdView2 createRenderer() {
            return new VideoInterstitialView();
        }

        @Override public RectF getRectPadding(Orientation orientation) {
            RectF result = super.getRectPadding(orientation);
            if (orientation == Orientation.PORT) {
                result.left = 0.35f;
                result.right = 0.35f;
            }
            return result;
        };
    };

    private String label;

    /**
     * Public and mutable, holding the single instance built for this constant.
     */
    public CacheBase adapter;

    public boolean video;

    /**
     * Package-visible and null for both non-RTB constants.
     */
    AssetKind assetKind;

    AdFormat(String label, CacheBase adapter, AssetKind assetKind, boolean video) {
        this.label = label;
        this.adapter = adapter;
        this.assetKind = assetKind;
        this.video = video;
    }

    /**
     * Returns a new RectF on each call, so overrides can change the result without affecting other
     * callers.
     */
    public RectF getRectPadding(Orientation orientation) {
        return new RectF(1, 1, 1, 1);
    }

    /**
     * Every constant here overrides this method, so the null return is only the base default.
     */
    public AdView2 createRenderer() {
        return null;
    }
}
