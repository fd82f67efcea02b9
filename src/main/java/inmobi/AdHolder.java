/*
 * Pairs an ad handle with the event listener passed to setListener.
 */
package inmobi;

import ads.AdEventListener2;
import ads.AdHandle;

public final class AdHolder 
{
	private AdHandle owner = null;
	AdEventListener2 listener = null;
	
	public AdHolder(AdHandle owner)
	{
		this.owner = owner;
	}
}
