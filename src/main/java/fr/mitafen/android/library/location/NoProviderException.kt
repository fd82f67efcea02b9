/*
 * Checked exception with no message or cause, so only its type informs callers.
 */
package fr.mitafen.android.library.location

class NoProviderException : Exception() {
  companion object {
    private const val serialVersionUID: Long = 4045817042044558125L
  }
}
