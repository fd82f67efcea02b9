/*
 * Checked exception that keeps the given exception as its cause.
 */
package fr.mitafen.android.library.location

class LocationPermissionException(e: Exception) : Exception(e) {
  companion object {
    /**
     * Pins the serialization version.
     */
    private const val serialVersionUID: Long = 4045817042044558126L
  }
}
