/*
 * Robolectric shadow of GooglePlayServicesUtil whose availability check ignores its context and
 * always returns ConnectionResult.SUCCESS, so callers take the path for installed, current
 * services.
 */
package start;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Google Play services as a phone with Google Play has them: present and up to date. */
@Implements(GooglePlayServicesUtil.class)
public class HostGooglePlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
