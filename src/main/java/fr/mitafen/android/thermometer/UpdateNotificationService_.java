/*
 * Makes intents aimed at UpdateNotificationService: createBuilder keeps the Context it is given,
 * and build() turns that Context into an explicit intent for the service class.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.content.Intent;

import fr.mitafen.android.UpdateNotificationService;

/**
 * Builds the intent that starts the notification service; its command goes in the extra "what".
 */
public final class UpdateNotificationService_
{
  public static IntentBuilder createBuilder(Context context)
  {
    return new IntentBuilder(context);
  }

  public static final class IntentBuilder
  {
    private final Context context;

    IntentBuilder(Context context)
    {
      this.context = context;
    }

    public Intent build()
    {
      // Each call returns a new Intent, so extras a caller adds to one result never appear on a
      // later build.
      return new Intent(context, UpdateNotificationService.class);
    }
  }
}
