/*
 * Concrete settings type whose package-private constructor binds the inherited preferences field
 * to a ThermometerPreferences built from the context.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;

public final class DefaultThermometerSettings
        extends ThermometerSettings
{
    private Context context;

    DefaultThermometerSettings(Context context)
    {
        this.context = context;
        this.preferences = new ThermometerPreferences(this.context);
    }
}
