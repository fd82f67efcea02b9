package fr.mitafen.android

/**
 * Adds nothing to the boot receiver; all behaviour comes from the parent class.
 */
class OnBootCompletedBroadcastReceiver : fr.mitafen.android.thermometer.OnBootCompletedBroadcastReceiver()
