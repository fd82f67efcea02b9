/*
 * Pairs a myTarget ad handle with the event listener passed to setListener.
 */
package mytarget;

import ads.AdEventListener2;
import ads.AdHandle;

public final class MyTargetBannerHolder 
{
	private AdHandle owner = null;
	AdEventListener2 listener = null;
	
	public MyTargetBannerHolder(AdHandle owner)
	{
		this.owner = owner;
	}
}
