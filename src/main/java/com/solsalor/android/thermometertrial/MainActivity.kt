/*
 * Declares an Android activity that shows Flutter content through FlutterActivity.
 */
package com.solsalor.android.thermometertrial

import io.flutter.embedding.android.FlutterActivity

/**
 * Overrides nothing, so every behavior is FlutterActivity's default.
 */
class MainActivity: FlutterActivity() {

}
