/*
 * Lets a subclass set up billing in initBilling(), which runs on every onCreate and only after the
 * free screen's own onCreate has finished.
 */
package fr.mitafen.android.thermometer;

import android.os.Bundle;

/**
 * Thermometer screen with in-app purchases: billing is set up when the screen is created.
 */
public abstract class ThermometerFreeInAppActivity extends ThermometerFreeActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initBilling();
  }

  protected abstract void initBilling();
}
