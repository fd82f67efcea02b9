package fr.mitafen.android

/**
 * Adds nothing to BaseBroadcastReceiver; all behaviour comes from the parent class.
 */
class OnPackageUpgradeBroadcastReceiver : BaseBroadcastReceiver()
