/*
 * Picks a BaseAd's resources by type and preload flag.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import sdk.ad.BaseAd;
import sdk.resource.Resource;
import sdk.resource.ResourceType;

// 広告リソースを選択するユーティリティ
public final class AdSelector {

	/**
	 * Builds a new list, in getAllResources order, holding only entries whose type and preload
	 * both match; when nothing matches it returns an empty list, never null.
	 */
	public static List<Resource> filterAds(BaseAd baseAd,ResourceType type,boolean preload) {		
		List<Resource> list = new ArrayList<Resource>();
		
		final List<Resource> ads = baseAd.getAllResources();
		for (Resource ad : ads) {
			if (ad.type == type && ad.preload == preload) {
				list.add(ad);
			}
		}
		
		return list;
	}
	
	
	/**
	 * Looks only at preloaded resources and returns null when none of that type exist.
	 */
	public static Resource findFirstAd(BaseAd baseAd, ResourceType type) {
		final List<Resource> ads = filterAds(baseAd, type, true);
		return ads.isEmpty() ? null : ads.get(0);
	}
	
}
