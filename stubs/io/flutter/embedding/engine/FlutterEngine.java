// Stand-in for the Flutter engine (not served by Maven Central): a handle the plugins receive and pass on.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngine {
    public FlutterEngine(Context context) {
    }
}
