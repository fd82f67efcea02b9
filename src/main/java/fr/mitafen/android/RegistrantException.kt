/*
 * Unchecked exception with a fixed message saying the registrant callback was never set.
 */
package fr.mitafen.android

class RegistrantException : RuntimeException("RegistrantCallback is not set. Did you forget to set IsolateManager.sRegistrantCallback?")
