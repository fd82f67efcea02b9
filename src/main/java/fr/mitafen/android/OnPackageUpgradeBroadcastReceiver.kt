package fr.mitafen.android

/**
 * Adds nothing to the boot receiver; all behaviour comes from the parent class.
 */
class OnPackageUpgradeBroadcastReceiver : fr.mitafen.android.thermometer.OnBootCompletedBroadcastReceiver()
