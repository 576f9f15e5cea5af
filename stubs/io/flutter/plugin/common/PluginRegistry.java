package io.flutter.plugin.common;

import android.content.Intent;

/** Stand-in for Flutter's PluginRegistry (the embedding is not served): the activity-result listener only. */
public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
